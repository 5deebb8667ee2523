/*
 * Lists languages from a fixed list, each row with a name and a count, and hands taps to an
 * optional OnLanguageClickListener together with the adapter's filter. Rows use their own layout
 * but look up the same title and count ids as CategoryAdapter2.
 */
package app.localstore.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.catalog2.Language
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import java.text.NumberFormat

class LanguageAdapter(
    val data: List<Language>,
    val filter: NewspaperFilter
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnLanguageClickListener {
        fun onLanguageClicked(language: Language, filter: NewspaperFilter)
    }

    var listener: OnLanguageClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.local_store_language_item,
            parent,
            false
        )
        return LanguageViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as LanguageViewHolder
        val item = data[position]
        viewHolder.nameView.text = item.name
        // Uses the default locale's NumberFormat, so 12345 shows as 12,345 under US English.
        viewHolder.countView.text = NumberFormat.getInstance().format(item.count)
        // A null listener turns the tap into a no-op; the listener is read at click time, so one
        // set after binding still receives clicks.
        viewHolder.itemView.setOnClickListener {
            listener?.onLanguageClicked(item, filter)
        }
    }

    override fun getItemCount(): Int = data.size

    class LanguageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.title)
        val countView: TextView = itemView.findViewById(R.id.count)
    }
}
