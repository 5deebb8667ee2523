/*
 * The outer list holds one entry per HubItemView and picks a view type from it: a header, a
 * loader, a single full-width cell, or a row that is itself a horizontal RecyclerView fed by a
 * fresh RowAdapter on each bind. Single cells and row cells are both built by createCell and
 * filled by bindCell, which relies on a fixed order of three children: image, label and progress.
 * Toggling isEditing or submitting items redraws everything, and clicks and load-more requests
 * leave through Callbacks.
 */
package app.localstore.ui

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.ImageUrlBuilder
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.FeaturedContent
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.view.PublicationsHeaderView
import display.DisplayUtils
import session.UserSession

/**
 * Shows the hub sections: a header over each section and a horizontal row of its items
 * (thumbnails of titles, categories, books or banners). Taps go to the callbacks.
 */
class SectionsAdapter(private val callbacks: Callbacks) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Callbacks {
        fun onItemClicked(item: HubItem)

        /** The header of a section that can be opened as a full list. */
        fun onHubFilterClicked(filter: NewspaperFilter)

        /** The end of a paged row was reached; the next page is wanted. */
        fun onLoadMore(section: HubItemView<*>)

        /** A title was removed from the favorites while editing. */
        fun onRemoveClicked(newspaper: CatalogItem)
    }

    /**
     * The sections in display order; submitItems replaces them and redraws the list.
     */
    val items = ArrayList<HubItemView<*>>()

    /** In edit mode tapping a favorite title removes it instead of opening it. */
    var isEditing: Boolean = false
        set(value) {
            // Only a real change triggers the full redraw, which also rebuilds every nested row.
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    private val urlBuilder = ImageUrlBuilder()

    fun submitItems(newItems: List<HubItemView<*>>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Publication and Book sections with no items yet show a spinner; with items they take the
     * single-cell layout, and any other section except a header or a loader becomes a horizontal
     * row.
     */
    override fun getItemViewType(position: Int): Int = when (val item = items[position]) {
        is HubItemView.Header -> TYPE_HEADER
        is HubItemView.Loader -> TYPE_LOADER
        is HubItemView.Publication, is HubItemView.Book -> if (item.items.isEmpty()) TYPE_LOADER else TYPE_SINGLE
        else -> TYPE_ROW
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        return when (viewType) {
            TYPE_HEADER -> HeaderHolder(PublicationsHeaderView(context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // At density 2.0, dp(16) is 32 px and dp(8) is 16 px.
                val padding = dp(16)
                setPadding(padding, dp(8), padding, dp(4))
            })
            TYPE_LOADER -> object : RecyclerView.ViewHolder(LinearLayout(context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                gravity = Gravity.CENTER
                addView(ProgressBar(context))
            }) {}
            TYPE_SINGLE -> CellHolder(createCell(context, ViewGroup.LayoutParams.MATCH_PARENT))
            else -> RowHolder(RecyclerView(context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                // The padding together with clipToPadding = false lets the first and last cells
                // scroll into the 12dp margins instead of being cut off at them.
                clipToPadding = false
                setPadding(dp(12), 0, dp(12), 0)
            })
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val section = items[position]
        when (holder) {
            is HeaderHolder -> {
                // The cast holds because only Header sections map to TYPE_HEADER and so to a
                // HeaderHolder.
                val header = section as HubItemView.Header
                holder.view.bind(header.title, header.subtitle)
                val filter = header.filter
                // A header without a filter gets a null listener, which also clears one left
                // behind by the section this recycled header showed before.
                holder.view.listener = if (filter == null) null else object : PublicationsHeaderView.Listener {
                    override fun onHeaderClick() = callbacks.onHubFilterClicked(filter)
                }
            }
            is CellHolder -> bindCell(holder.itemView as LinearLayout, section.firstItem(), section)
            is RowHolder -> holder.recycler.adapter = RowAdapter(section)
        }
    }

    private inner class RowAdapter(private val section: HubItemView<*>) : RecyclerView.Adapter<CellHolder>() {
        override fun getItemCount(): Int = section.items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CellHolder =
            CellHolder(createCell(parent.context, dp(if (section is HubItemView.Banners) 280 else 120)))

        override fun onBindViewHolder(holder: CellHolder, position: Int) {
            bindCell(holder.itemView as LinearLayout, section.items[position], section)
            // A Loader as the last item marks a paged row that has more to fetch, so binding it
            // asks for the next page.
            if (position == section.items.size - 1 && section.items[position] is HubItem.Loader) {
                // Posted rather than called at once, so the callback doesn't change adapter data
                // while the RecyclerView is still in the middle of binding.
                holder.itemView.post { callbacks.onLoadMore(section) }
            }
        }
    }

    private fun createCell(context: Context, width: Int): LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        // RecyclerView.LayoutParams, since the parent of a cell is a RecyclerView both in a row
        // and in the outer list.
        layoutParams = RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(dp(4), dp(4), dp(4), dp(4))
        addView(ImageView(context).apply {
            adjustViewBounds = true
            scaleType = ImageView.ScaleType.FIT_CENTER
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        addView(TextView(context).apply {
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
        })
        // The order of the children matters: bindCell looks up the image, the label and the
        // progress bar at indexes 0, 1 and 2.
        addView(ProgressBar(context).apply { visibility = View.GONE })
    }

    private fun bindCell(cell: LinearLayout, item: HubItem, section: HubItemView<*>) {
        val image = cell.getChildAt(0) as ImageView
        val label = cell.getChildAt(1) as TextView
        val progress = cell.getChildAt(2)
        // Each bind first resets the visibility of all three children, so a recycled cell drops
        // the state of its previous item; each branch then hides what it doesn't use.
        progress.visibility = View.GONE
        image.visibility = View.VISIBLE
        label.visibility = View.VISIBLE
        when (item) {
            is HubItem.Newspaper -> {
                val newspaper = item.newspaper
                label.text = newspaper.title
                image.alpha = if (item.isGrayscale || !item.isEnabled) 0.5f else 1f
                load(image, thumbnailUrl(newspaper, image))
            }
            is HubItem.Category -> {
                image.visibility = View.GONE
                // A category "Sports" with a count of 12 is labelled "Sports (12)".
                label.text = item.category.name + " (" + item.category.count + ")"
            }
            is HubItem.SingleBook -> {
                image.visibility = View.GONE
                label.text = item.book.title
            }
            is HubItem.BrazeBanner -> {
                label.text = item.title
                load(image, item.imageUrl)
            }
            is HubItem.FeaturedContent -> when (val content = item.content) {
                is FeaturedContent.FeaturedContentPublication -> label.text = content.data.displayName
                is FeaturedContent.FeaturedContentDocument -> label.text = content.data.title
                is FeaturedContent.FeaturedContentEmpty -> {
                    // Empty featured content shows a blank label with the spinner.
                    label.text = ""
                    progress.visibility = View.VISIBLE
                }
            }
            is HubItem.NewspaperFilter -> {
                image.visibility = View.GONE
                label.text = item.filter.title
            }
            // Loader is a single object, so it is matched by equality rather than by type.
            HubItem.Loader -> {
                image.visibility = View.GONE
                label.visibility = View.GONE
                progress.visibility = View.VISIBLE
            }
        }
        cell.setOnClickListener {
            // A tap removes the title instead of opening it only when all four conditions hold:
            // edit mode, a Newspaper item, bookmarkable, and a Publications section. isEditing is
            // read at click time, not at bind time.
            if (isEditing && item is HubItem.Newspaper && item.isBookmarkable && section is HubItemView.Publications) {
                callbacks.onRemoveClicked(item.newspaper)
            } else if (item !is HubItem.Loader) {
                callbacks.onItemClicked(item)
            }
        }
    }

    /**
     * The width sent with the request is the image's own layout width when it is positive, and
     * dp(120) otherwise. The image is added as MATCH_PARENT (-1), so cells built here get dp(120).
     * An issueVersion of 0 or less is passed as null.
     */
    private fun thumbnailUrl(newspaper: CatalogItem, image: ImageView): String =
        urlBuilder.buildUrlWithParameters(
            UserSession.getSubject().value?.baseUrl,
            ImageUrlBuilder.Parameters(
                cid = newspaper.cid,
                date = newspaper.issueDate,
                version = newspaper.issueVersion.takeIf { it > 0 },
                expungeVersion = newspaper.expungeVersion,
                width = image.layoutParams?.width?.takeIf { it > 0 } ?: dp(120)
            )
        )

    private fun load(image: ImageView, url: String?) {
        if (url.isNullOrEmpty()) {
            // A missing URL clears the image, so a recycled cell doesn't keep showing the previous
            // picture.
            image.setImageDrawable(null)
        } else {
            Glide.with(image).load(url).into(image)
        }
    }

    /**
     * The result is truncated, so 12dp at density 1.5 gives 18 px and 1dp at 1.5 gives 1 px.
     */
    private fun dp(value: Int): Int = (value * DisplayUtils.density).toInt()

    private class HeaderHolder(val view: PublicationsHeaderView) : RecyclerView.ViewHolder(view)

    private class CellHolder(view: View) : RecyclerView.ViewHolder(view)

    private class RowHolder(val recycler: RecyclerView) : RecyclerView.ViewHolder(recycler)

    /**
     * The view type codes that getItemViewType returns and onCreateViewHolder switches on; any
     * other code builds a row.
     */
    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ROW = 1
        const val TYPE_SINGLE = 2
        const val TYPE_LOADER = 3
    }
}
