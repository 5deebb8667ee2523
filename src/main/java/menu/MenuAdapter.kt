/*
 * Fills a list from a copy of the given MenuItems: getView picks the header or item layout by row
 * type, reuses the recycled row when one is passed, otherwise inflates the set layout or builds a
 * plain row, then fills whichever icon and text views that row holds.
 */
package menu

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import display.DisplayUtils

/**
 * Rows of an options menu (popup list, bottom sheet): headers (type 1) and items with an icon,
 * a title and an optional value or subtitle. A disabled item is shown dimmed and cannot be
 * picked. [itemLayout] and [headerLayout] may name row layouts holding android.R.id.icon,
 * android.R.id.text1 and android.R.id.text2; without them plain rows are built.
 */
class MenuAdapter(private val context: Context, items: List<MenuItem>) : BaseAdapter() {

    /**
     * A copy, so later edits to the caller's list don't reach the adapter, and edits made here
     * don't reach the caller's list.
     */
    val items: MutableList<MenuItem> = ArrayList(items)

    var itemLayout = 0
    var headerLayout = 0

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): MenuItem = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Two view types keep header rows recycled only into header rows, which getView relies on when
     * it reuses convertView without checking its shape.
     */
    override fun getViewTypeCount(): Int = 2

    override fun getItemViewType(position: Int): Int = if (isHeader(items[position])) 1 else 0

    override fun isEnabled(position: Int): Boolean = !isHeader(items[position]) && items[position].isEnabled

    /**
     * Headers are never pickable, so this must stay false; otherwise the list assumes every row is
     * enabled and skips isEnabled.
     */
    override fun areAllItemsEnabled(): Boolean = false

    private fun isHeader(item: MenuItem) = item.type == MenuItem.TYPE_HEADER

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = items[position]
        val header = isHeader(item)
        val layout = if (header) headerLayout else itemLayout
        // A recycled row still shows its previous item, so every field below, visibility included,
        // is set on each call.
        val row = convertView ?: if (layout != 0) {
            LayoutInflater.from(context).inflate(layout, parent, false)
        } else {
            buildRow(header)
        }
        row.findViewById<TextView>(android.R.id.text1)?.text = item.title
        row.findViewById<TextView>(android.R.id.text2)?.let {
            // value wins over subtitle; when both are null or empty, the second line is hidden so
            // the title has the row to itself.
            val second = item.value ?: item.subtitle
            it.text = second
            it.visibility = if (second.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        row.findViewById<ImageView>(android.R.id.icon)?.let {
            if (item.icon != 0) {
                it.setImageResource(item.icon)
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }
        // Alpha is also reset to 1 for enabled rows because a recycled row may still carry the dim
        // of a disabled one.
        row.alpha = if (header || item.isEnabled) 1f else 0.4f
        return row
    }

    private fun buildRow(header: Boolean): View {
        // 16dp in pixels; at density 2 this gives 32 px at the sides and 16 px at the top and
        // bottom.
        val padding = (16 * DisplayUtils.density).toInt()
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        row.setPadding(padding, padding / 2, padding, padding / 2)
        row.gravity = android.view.Gravity.CENTER_VERTICAL
        if (!header) {
            val icon = ImageView(context)
            icon.id = android.R.id.icon
            val size = (24 * DisplayUtils.density).toInt()
            // Header rows get no icon or value view; the findViewById lookups in getView then
            // return null and skip them.
            row.addView(icon, LinearLayout.LayoutParams(size, size).apply { marginEnd = padding })
        }
        val title = TextView(context)
        title.id = android.R.id.text1
        if (header) title.setTypeface(title.typeface, Typeface.BOLD)
        row.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        if (!header) {
            val value = TextView(context)
            value.id = android.R.id.text2
            row.addView(value, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        return row
    }
}
