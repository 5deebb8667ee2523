/*
 * Looks up the title and pages views once per row; either is null if the layout lacks that id.
 */
package app.toc

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.globe2go.android.R

class TocItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val title: TextView? = itemView.findViewById(R.id.title)
    val pages: TextView? = itemView.findViewById(R.id.pages)
}
