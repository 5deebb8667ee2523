package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.publications.adapter.CatalogItemAdapter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView

/**
 * The list of a publications screen: the titles (or books) of a filter in a grid, a header row
 * above them and a loader row at the end while more can be loaded. Reaching the loader row asks
 * the listener for the next page.
 */
class PublicationsListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface Listener {
        fun onLoadMore(view: PublicationsListView)
    }

    val itemsRecycler = RecyclerView(context)

    private val adapter = CatalogItemAdapter()

    private var listener: Listener? = null

    /** Taps on the items go here. */
    var onItemClick: ((HubItem) -> Unit)?
        get() = adapter.onItemClick
        set(value) {
            adapter.onItemClick = value
        }

    /** The text the items were found by, and the id of the filter shown. */
    var query: String = ""
        private set
    var filterId: String? = null
        private set

    init {
        val layoutManager = GridLayoutManager(context, COLUMNS)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int =
                if (adapter.isFullRow(position)) COLUMNS else 1
        }
        itemsRecycler.layoutManager = layoutManager
        itemsRecycler.adapter = adapter
        itemsRecycler.clipToPadding = false
        adapter.onLoaderShown = { post { listener?.onLoadMore(this) } }
        addView(itemsRecycler, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /** Titles with issues show their latest issue's cover; without, the title's own. */
    fun setHaveIssues(haveIssues: Boolean) {
        adapter.haveIssues = haveIssues
    }

    fun setTopOffset(offset: Int) {
        itemsRecycler.setPadding(itemsRecycler.paddingLeft, offset, itemsRecycler.paddingRight, itemsRecycler.paddingBottom)
    }

    fun setItems(items: List<HubItemView<*>>, query: String, filterId: String?) {
        this.query = query
        this.filterId = filterId
        adapter.submitItems(items)
    }

    companion object {
        const val COLUMNS = 3
    }
}
