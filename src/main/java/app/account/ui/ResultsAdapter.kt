package app.account.ui

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.bundles.BundleItem
import com.evsanor.globe2go.android.R
import display.DisplayUtils

/**
 * What the payment options list shows: the offered items, narrowed to those whose title contains
 * [query] (ignoring case; an empty query shows all). [onItemClicked] buys the item that was tapped;
 * the footer restores earlier store purchases ([onRestore]).
 */
class BundleCatalog(
    private val titleOf: (BundleItem<*>) -> String,
    val onItemClicked: (BundleItem<*>) -> Unit,
) {
    var onChanged: (() -> Unit)? = null

    var onRestore: (() -> Unit)? = null

    var items: List<BundleItem<*>> = emptyList()
        set(value) {
            field = value
            onChanged?.invoke()
        }

    var query: String = ""
        set(value) {
            field = value
            onChanged?.invoke()
        }

    fun title(item: BundleItem<*>): String = titleOf(item)

    /** The items to show: separators and the footer always stay. */
    fun visibleItems(): List<BundleItem<*>> =
        if (query.isEmpty()) items
        else items.filter { it is BundleItem.Separator || it is BundleItem.Footer || titleOf(it).contains(query, ignoreCase = true) }
}

/**
 * Rows of the bundle payment options: each offered item as its title and, below it, its price line;
 * separators as a thin rule; the footer as the link that restores purchases.
 */
class ResultsAdapter(val catalog: BundleCatalog, private val priceOf: (BundleItem<*>) -> String?) :
    RecyclerView.Adapter<ResultsAdapter.Holder>() {

    private var shown: List<BundleItem<*>> = catalog.visibleItems()

    init {
        catalog.onChanged = {
            shown = catalog.visibleItems()
            notifyDataSetChanged()
        }
    }

    fun submitData(items: List<BundleItem<*>>?) {
        catalog.items = items ?: emptyList()
    }

    class Holder(view: LinearLayout) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.getChildAt(0) as TextView
        val price: TextView = view.getChildAt(1) as TextView
    }

    override fun getItemCount(): Int = shown.size

    override fun getItemViewType(position: Int): Int = if (shown[position] is BundleItem.Separator) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val padding = (16 * DisplayUtils.density).toInt()
        val row = LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            if (viewType == 0) setPadding(padding, padding / 2, padding, padding / 2)
            addView(TextView(parent.context).apply { textSize = 16f })
            addView(TextView(parent.context).apply { textSize = 14f; gravity = Gravity.END })
        }
        return Holder(row)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = shown[position]
        if (item is BundleItem.Footer) {
            holder.title.visibility = View.VISIBLE
            holder.title.setText(R.string.restore_purchases)
            holder.price.visibility = View.GONE
            holder.itemView.setOnClickListener { catalog.onRestore?.invoke() }
            return
        }
        if (item is BundleItem.Separator) {
            holder.title.visibility = View.GONE
            holder.price.visibility = View.GONE
            holder.itemView.minimumHeight = if (item is BundleItem.Separator) (1 * DisplayUtils.density).toInt().coerceAtLeast(1) else 0
            holder.itemView.setOnClickListener(null)
            return
        }
        holder.title.visibility = View.VISIBLE
        holder.title.text = catalog.title(item)
        val price = priceOf(item)
        holder.price.visibility = if (price.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.price.text = price
        holder.itemView.setOnClickListener { catalog.onItemClicked(item) }
    }
}
