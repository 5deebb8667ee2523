/*
 * Lists a publication's issues as service selection and auto-download header rows and issue
 * thumbnails, followed by a loading cell while footerVisible is true. getItemCount and
 * getItemViewType put that cell just after the last row. onCreateViewHolder builds a
 * PublicationDetailsViewHolder per type. onBindViewHolder binds headers to the viewModel with
 * lifecycleOwner and, within the last rows, asks the viewModel for more issues. onViewRecycled
 * lets a holder release its header and otherwise recycles its thumbnail view.
 */
package app.localstore.ui

import android.graphics.Point
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import binders.ThumbnailBinder
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.publications.adapter.PublicationDetailsViewHolder
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import app.di2.AppComponent2
import thumbnails.IssueThumbnailItem
import android.view.LayoutInflater
import app.catalog.books.PublicationDetailsViewModel

class PublicationDetailsAdapter(
    private val thumbnailSize: Point,
    private val subscription: io.reactivex.disposables.CompositeDisposable,
    private val lifecycleOwner: androidx.lifecycle.LifecycleOwner,
    private val viewModel: PublicationDetailsViewModel,
    private val withDates: Boolean
) : ListAdapter<HubItemView<*>, RecyclerView.ViewHolder>(diffCallback) {
    private val wrapHeight = false

    private var footerVisible = true
    /**
     * Read on each bind and passed to IssueThumbnailItem, so a change shows only in rows bound
     * after it.
     */
    var loadingFlag = false

    /** Shows these rows; null shows none. */
    fun setItems(items: List<HubItemView<*>>?) = submitList(items)

    /**
     * The loading cell sits at super.getItemCount(). Nothing is notified when the value is
     * unchanged or no rows exist, since getItemCount then returns 0.
     */
    fun setFooterVisible(visible: Boolean) {
        val oldVisible = footerVisible
        footerVisible = visible
        if (oldVisible != visible && super.getItemCount() > 0) {
            if (oldVisible) notifyItemRemoved(super.getItemCount())
            else notifyItemInserted(super.getItemCount())
        }
    }

    override fun getItemCount(): Int {
        val count = super.getItemCount()
        // Example: 8 rows with the footer on gives 9; no rows gives 0 even with the footer on.
        return if (count > 0) count + if (footerVisible) 1 else 0 else 0
    }

    override fun getItemViewType(position: Int): Int {
        val item = if (position < super.getItemCount()) getItem(position) else null
        // positions past the list show the loading cell
        return item?.type ?: 16
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder from onCreateViewHolder is a PublicationDetailsViewHolder, so the cast
        // holds for all view types.
        holder as PublicationDetailsViewHolder
        val item = if (position < super.getItemCount()) getItem(position) else null
        if (item is HubItemView.ServiceSelectionHeader) {
            holder.bindServiceSelection(viewModel, lifecycleOwner)
        } else if (item is HubItemView.AutoDownloadHeader) {
            holder.bindAutoDownload(viewModel, lifecycleOwner)
        } else if (item is HubItemView.Publication) {
            (holder.itemView as ThumbnailView).apply {
                val item1 = item.firstItem()
                // ThumbnailBinder binds the view to the raw item first. The IssueThumbnailItem
                // built next carries the date flag, query, size, loadingFlag and the catalog
                // thumbnail option read from config on every bind.
                ThumbnailBinder.bind(this, item1)
                bind(
                    IssueThumbnailItem(
                        withDates,
                        viewModel,
                        item1.newspaper,
                        subscription,
                        viewModel.query,
                        thumbnailSize.x,
                        thumbnailSize.y,
                        loadingFlag,
                        AppComponent2.instance().config().catalog.thumbnailOption,
                        false
                    )
                )
            }
        }

        // itemCount includes the loading cell. With 20 rows plus the footer (count 21), positions
        // 17 to 20 call loadIssues, and each bind in that range calls it again.
        if (position > itemCount - 5) {
            loadIssues()
        }
    }

    /**
     * Sends Pair(current service, publicationCid) to viewModel.issuesRequest(); when either is
     * null, nothing is sent.
     */
    private fun loadIssues() {
        val service = viewModel.currentService()
        if (service != null) {
            val publicationCid = viewModel.publicationCid
            if (publicationCid != null) {
                viewModel.issuesRequest().onNext(Pair(service, publicationCid))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return when (i) {
            // service selection header
            15 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.publication_details_service_selection, parent, false)
                PublicationDetailsViewHolder(view)
            }
            // auto-download header
            14 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.publication_details_autodownload, parent, false)
                PublicationDetailsViewHolder(view)
            }
            // publication thumbnail
            4 -> {
                val context = parent.context
                val thumbnailView = ThumbnailView(context, null).apply {
                    // Thumbnails in this list show the issue date in place of the title.
                    setReplaceTitleWithDate(true)
                }
                // wrapHeight is false, so rows always take WRAP_CONTENT height.
                val layoutHeight = if (wrapHeight) {
                    ViewGroup.LayoutParams.MATCH_PARENT
                } else {
                    ViewGroup.LayoutParams.WRAP_CONTENT
                }
                thumbnailView.layoutParams =
                    RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, layoutHeight)
                PublicationDetailsViewHolder(thumbnailView)
            }
            // loading cell
            16 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.pr_loading_cell, parent, false)
                PublicationDetailsViewHolder(view)
            }
            else -> throw IllegalArgumentException("PublicationDetailsGridAdapter.createView invalid viewType $i")
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        holder as PublicationDetailsViewHolder
        super.onViewRecycled(holder)
        // Only when releaseHeader returns false is the view treated as a thumbnail and recycled;
        // the as? cast skips loading cells.
        if (!holder.releaseHeader(viewModel, lifecycleOwner)) {
            (holder.itemView as? ThumbnailView)?.recycle()
        }
    }

    /**
     * Rows count as the same item when equalsByIds matches, and as unchanged when == holds.
     */
    class PublicationDetailsDiffCallback : DiffUtil.ItemCallback<HubItemView<*>>() {
        override fun areContentsTheSame(oldItem: HubItemView<*>, newItem: HubItemView<*>): Boolean {
            return oldItem == newItem
        }

        override fun areItemsTheSame(oldItem: HubItemView<*>, newItem: HubItemView<*>): Boolean {
            return oldItem.equalsByIds(newItem)
        }
    }

    companion object {
        /**
         * A single instance shared by every adapter of this class through the ListAdapter
         * constructor.
         */
        val diffCallback = PublicationDetailsDiffCallback()
    }
}
