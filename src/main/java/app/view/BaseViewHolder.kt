/*
 * RecyclerView holder base whose subclasses bind from their own state, since bind() takes no
 * arguments.
 */
package app.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind()
}
