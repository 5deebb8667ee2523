/*
 * Binds a list of hub rows into a RecyclerView whose views are all built in code. getItemViewType
 * sorts each row into cell, header or loader. onCreateViewHolder builds a ProgressBar for the
 * loader and one LinearLayout of image over label for both cells and headers. onBindViewHolder
 * finds those children by index 0 and 1, so they must stay in that order. submitItems replaces all
 * rows at once and redraws the whole list.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.ImageUrlBuilder
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import display.DisplayUtils
import session.UserSession

/**
 * The rows of a publications list: a cell for each title or book, the co-branding header and
 * the loader at the end. Tapping a cell goes to onItemClick; showing the loader to onLoaderShown.
 */
class CatalogItemAdapter : RecyclerView.Adapter<CatalogItemAdapter.ItemViewHolder>() {

    /**
     * Holds no view references; binding finds the children by position.
     */
    open class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /** The rows shown, in order. */
    val currentList = ArrayList<HubItemView<*>>()

    var onItemClick: ((HubItem) -> Unit)? = null
    var onLoaderShown: (() -> Unit)? = null
    /**
     * When false, thumbnail URLs are built without the issue date.
     */
    var haveIssues = true

    private val urlBuilder = ImageUrlBuilder()

    /**
     * Replaces every row and rebinds all visible views; no per-item diff is done.
     */
    fun submitItems(items: List<HubItemView<*>>) {
        currentList.clear()
        currentList.addAll(items)
        notifyDataSetChanged()
    }

    /** The header and the loader take a whole row of the grid. */
    fun isFullRow(position: Int): Boolean = getItemViewType(position) != TYPE_CELL

    override fun getItemCount(): Int = currentList.size

    /**
     * Any row that is neither Loader nor DalraVan becomes a cell.
     */
    override fun getItemViewType(position: Int): Int = when (currentList[position]) {
        is HubItemView.Loader -> TYPE_LOADER
        is HubItemView.DalraVan -> TYPE_HEADER
        else -> TYPE_CELL
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val context = parent.context
        // Header rows share the cell layout built below; only the loader gets a view of its own.
        if (viewType == TYPE_LOADER) {
            return ItemViewHolder(ProgressBar(context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            })
        }
        val cell = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(dp(4), dp(4), dp(4), dp(4))
            addView(ImageView(context).apply {
                adjustViewBounds = true
                scaleType = ImageView.ScaleType.FIT_CENTER
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(TextView(context).apply {
                maxLines = 2
                ellipsize = TextUtils.TruncateAt.END
            })
        }
        return ItemViewHolder(cell)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val row = currentList[position]
        if (row is HubItemView.Loader) {
            // This runs on every bind of the loader row, for example when it scrolls back into
            // view, so the callback can be called more than once.
            onLoaderShown?.invoke()
            return
        }
        val cell = holder.itemView as LinearLayout
        val image = cell.getChildAt(0) as ImageView
        val label = cell.getChildAt(1) as TextView
        // Views are recycled, so image visibility and the click listener are reset before each
        // bind. Otherwise a header's GONE image or an old listener would carry over to the next
        // row.
        image.visibility = View.VISIBLE
        cell.setOnClickListener(null)
        when (row) {
            is HubItemView.DalraVan -> {
                // The co-branding strip: its text on its first colour.
                label.text = row.item.bannerText
                image.visibility = View.GONE
                // Color.parseColor throws on a malformed string; runCatching ignores it and leaves
                // the background as it was.
                row.item.colors.firstOrNull()?.let { runCatching { cell.setBackgroundColor(Color.parseColor(it)) } }
            }
            else -> when (val item = row.items.firstOrNull()) {
                is HubItem.Newspaper -> {
                    label.text = item.newspaper.title
                    image.alpha = if (item.isGrayscale || !item.isEnabled) 0.5f else 1f
                    load(image, thumbnailUrl(item.newspaper))
                    // A non-clickable title keeps the null listener set above.
                    if (item.isClickable) cell.setOnClickListener { onItemClick?.invoke(item) }
                }
                is HubItem.SingleBook -> {
                    label.text = item.book.title
                    image.visibility = View.GONE
                    cell.setOnClickListener { onItemClick?.invoke(item) }
                }
                else -> label.text = ""
            }
        }
    }

    /**
     * Uses the session's base URL. A zero or negative issueVersion is left out, and the width is
     * 120 dp converted to pixels.
     */
    private fun thumbnailUrl(newspaper: CatalogItem): String =
        urlBuilder.buildUrlWithParameters(
            UserSession.getSubject().value?.baseUrl,
            ImageUrlBuilder.Parameters(
                cid = newspaper.cid,
                date = if (haveIssues) newspaper.issueDate else null,
                version = newspaper.issueVersion.takeIf { it > 0 },
                expungeVersion = newspaper.expungeVersion,
                width = dp(120)
            )
        )

    /**
     * A null or empty URL clears the image instead of starting a Glide load.
     */
    private fun load(image: ImageView, url: String?) {
        if (url.isNullOrEmpty()) {
            image.setImageDrawable(null)
        } else {
            Glide.with(image).load(url).into(image)
        }
    }

    /**
     * Converts dp to pixels, truncating: 4 dp at density 1.5 gives 6 px.
     */
    private fun dp(value: Int): Int = (value * DisplayUtils.density).toInt()

    companion object {
        const val TYPE_CELL = 0
        const val TYPE_HEADER = 16
        const val TYPE_LOADER = 3
    }
}
