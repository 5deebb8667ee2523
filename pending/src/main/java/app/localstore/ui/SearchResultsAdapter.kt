/*
 * Lists search results as sorting header rows and publication thumbnails, followed by a loading
 * cell while hasMore is true, and pages in more publications as binding nears the end.
 * getItemCount and getItemViewType place that cell just after the last data row.
 * onCreateViewHolder builds a holder per type, and onBindViewHolder binds rows and, near the end,
 * asks the viewModel's search manager for the next page. onViewRecycled releases thumbnail views.
 */
package app.localstore.ui

import android.graphics.Point
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import callbacks.ConsumerCallback
import app.ui.listeners.ErrorConsumer
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.publications.adapter.SortingHeaderHolder
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import app.rx2.FunctionAdapter2
import app.ui.Resource
import app.catalog.PublicationsSearchMerger
import app.catalog.PublicationsSearchSuccessHandler
import app.catalog.SearchResetHandler
import android.view.LayoutInflater
import viewmodels.SearchViewModel

class SearchResultsAdapter(
    private val thumbnailSize: Point,
    private val subscription: wp.a_2,
    private val viewModel: SearchViewModel
) : ListAdapter<HubItemView, RecyclerView.ViewHolder>(diffCallback) {
    /**
     * Paging starts once the bound position passes getItemCount() minus half this value. With a
     * page size of 20 and 41 rows plus the footer (count 42), binds at positions 33 to 41 trigger
     * it.
     */
    private val prefetchDistance = viewModel.articlesPageSize
    private val wrapHeight = false
    private var hasMore = true

    /**
     * The footer sits at super.getItemCount(), just after the last data row. Nothing is notified
     * when the value is unchanged or the list is empty, since an empty list shows no footer at
     * all.
     */
    fun setFooterVisible(visible: Boolean) {
        val oldVisible = hasMore
        hasMore = visible
        if (oldVisible != visible && super.getItemCount() > 0) {
            if (oldVisible) notifyItemRemoved(super.getItemCount())
            else notifyItemInserted(super.getItemCount())
        }
    }

    override fun getItemCount(): Int {
        val count = super.getItemCount()
        // Example: 10 rows with hasMore gives 11, and 10 with hasMore false; no rows gives 0
        // whatever hasMore is.
        return if (count > 0) count + if (hasMore) 1 else 0 else 0
    }

    override fun getItemViewType(position: Int): Int {
        val item = if (position < super.getItemCount()) getItem(position) else null
        // positions past the list show the loading cell
        return item?.type ?: 16
    }

    @Suppress("NAME_SHADOWING")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every view type built in onCreateViewHolder is wrapped in SortingHeaderHolder, so this
        // cast holds for all rows.
        holder as SortingHeaderHolder

        val itemCount: Int = super.getItemCount()

        // The footer position yields null and binds nothing, but it still goes through the paging
        // check below.
        val item = if (position < itemCount) getItem(position) else null
        if (item is HubItemView.Sorting) holder.bindToViewModel(viewModel)
        else if (item is HubItemView.Publication)
            (holder.itemView as ThumbnailView).bind(
                NewspaperListItem(
                    item.firstItem().newspaper,
                    subscription,
                    viewModel.lastQuery,
                    thumbnailSize.x,
                    thumbnailSize.y
                )
            )

        if (position > getItemCount() - prefetchDistance / 2 && hasMore) {

            val searchManager = viewModel.publicationsSearch.manager
            val resultState = searchManager.resultState

            // The next page is requested only when the current result is not a LoadingState, is a
            // success, and already holds at least one newspaper; otherwise the bind does nothing
            // more.
            if (resultState.d() !is Resource.LoadingState) {
                val result = resultState.d()?.data
                val newspapers = result?.newspapers?.data
                if (resultState.d()?.isSuccess == true && !newspapers.isNullOrEmpty()) {
                    // The current resource rebuilt with error(isCanceled = true) is handed to
                    // resultState here and also given to both handlers below.
                    val loadingState = resultState.d()?.error(isCanceled = true)
                    if (loadingState != null) resultState.k(loadingState)

                    // request the next page, starting after the results already loaded
                    val service = searchManager.searchRequest.services[0]
                    val query = searchManager.searchRequest.query
                    // A null query is sent as an empty string and only the first service is
                    // searched. The offset is the count of newspapers already loaded, so with 30
                    // loaded the request starts at 30.
                    val request = searchManager.repository.search(
                        service,
                        query ?: "",
                        newspapers.size,
                        searchManager.sortOrder
                    ).x()
                    // PublicationsSearchMerger combines the new page with the newspapers already
                    // loaded.
                    val mapped = hq.r_2(
                        request,
                        FunctionAdapter2(PublicationsSearchMerger(newspapers, searchManager), 5)
                    ).t(vp.a_2.a())
                    // Both handlers get the searchManager and the rebuilt state: the success
                    // handler also gets the loaded newspapers.
                    val observer = bq.g_2(
                        ConsumerCallback(PublicationsSearchSuccessHandler(searchManager, loadingState, newspapers), 8),
                        ErrorConsumer(SearchResetHandler(searchManager, loadingState), 4)
                    )
                    mapped.c(observer)
                    searchManager.loadDisposable = observer
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return when (i) {
            // loading cell
            16 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.pr_loading_cell, parent, false)
                SortingHeaderHolder(view)
            }
            // publication thumbnail
            4 -> {
                val context = parent.context
                val thumbnailView = ThumbnailView(context, null)
                // wrapHeight is false, so thumbnails get WRAP_CONTENT height.
                val layoutHeight = if (wrapHeight) {
                    ViewGroup.LayoutParams.MATCH_PARENT
                } else {
                    ViewGroup.LayoutParams.WRAP_CONTENT
                }
                thumbnailView.layoutParams =
                    RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, layoutHeight)
                SortingHeaderHolder(thumbnailView)
            }
            // sorting header
            25 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.sorting_item, parent, false)
                SortingHeaderHolder(view)
            }
            else -> throw IllegalArgumentException("SearchResultsPublicationsAdapter.createView invalid viewType $i")
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        holder as SortingHeaderHolder
        super.onViewRecycled(holder)
        // Loading cells pass this check too, but their view is not a ThumbnailView, so the as?
        // cast skips recycle for them.
        if (holder.itemViewType != 25) {
            (holder.itemView as? ThumbnailView)?.recycle()
        }
    }

    /**
     * Compares rows with == in one method and with equalsByIds in the other.
     */
    class SearchResultsDiffCallback : DiffUtil.ItemCallback<HubItemView>() {
        override fun a(oldItem: HubItemView, newItem: HubItemView): Boolean {
            return oldItem == newItem
        }

        override fun b(oldItem: HubItemView, newItem: HubItemView): Boolean {
            return oldItem.equalsByIds(newItem)
        }
    }

    companion object {
        val diffCallback = SearchResultsDiffCallback()
    }
}
