/*
 * Adapter over a fixed list of hub categories, each row showing the category name and its count.
 * Taps are forwarded, with the category and this adapter's filter, to the OnCategoryClickListener
 * set at click time; with no listener set, taps do nothing.
 */
package app.localstore.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.catalog2.HubCategory
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem

class CategoryAdapter2(
    val data: List<HubItem.Category>,
    val filter: NewspaperFilter
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnCategoryClickListener {
        fun onCategoryClicked(category: HubCategory, filter: NewspaperFilter)
    }

    var listener: OnCategoryClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.local_store_custom_category_item,
            parent,
            false
        )
        return CategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as CategoryViewHolder
        val item = data[position]
        viewHolder.titleView.text = item.category.name
        // The count is printed with toString, so it has no locale grouping, unlike the count in
        // LanguageAdapter.
        viewHolder.countView.text = item.category.count.toString()
        // The listener is looked up when the row is tapped, not when it is bound, so a listener
        // set later still works for rows already on screen.
        viewHolder.itemView.setOnClickListener {
            listener?.onCategoryClicked(item.category, filter)
        }
    }

    override fun getItemCount(): Int = data.size

    class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.title)
        val countView: TextView = itemView.findViewById(R.id.count)
    }
}
