/*
 * Shows an issue's pages as a horizontal strip of checkable page thumbnails. The presenter is
 * built in init with this view and gets the issue id through loadIssue. Two inner adapters fill
 * the strip: one loads each page bitmap on the io scheduler and delivers it on the main thread,
 * and the other loads page images from URLs with Glide. Both copy the outer selectedPages when
 * they are built, so that set must be assigned before the adapter is created. Pending bitmap loads
 * share one CompositeDisposable, which is cleared on detach.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bitmaps.BitmapSizer
import com.evsanor.globe2go.android.R
import decorations.PageItemDecoration
import display.DisplayUtils
import imaging.ImageRequests
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.schedulers.Schedulers
import app.ixtaria.IxtaRiaPresenter
import app.library3.MyLibraryItem
import pages.IssuePagesView
import app.view.BaseViewHolder
import app.view.PageBitmapTask
import app.view.PageSelectClickListener
import app.view.RecyclableAdapter
import java.util.HashSet

class PagesView(context: Context, attrs: AttributeSet?) : RecyclerViewEx(context, attrs), IssuePagesView {
    var listener: PageSelectionListener? = null
    var selectedPages: Set<Int>? = null
    var scrollPending = false
    /**
     * Holds the bitmap subscriptions started by IxtaRiaAdapter, at most one per holder at a time.
     */
    val disposables = CompositeDisposable()
    val linearLayoutManager = LinearLayoutManager(context, HORIZONTAL, false)
    val presenter: IxtaRiaPresenter

    init {
        layoutManager = linearLayoutManager
        presenter = IxtaRiaPresenter(this)
    }

    /**
     * Each call adds one more PageItemDecoration, and none is removed here. The jump to position 0
     * is posted so it runs after the layout pass that applies the new direction.
     */
    fun setReversed(reversed: Boolean) {
        linearLayoutManager.reverseLayout = reversed
        addItemDecoration(PageItemDecoration(reversed))
        scrollPending = true
        post { setSelection(0) }
    }

    fun loadIssue(issueId: String) {
        presenter.setupIssue(issueId)
    }

    /**
     * Rebinds every item on reattach, which restarts the bitmap loads that onDetachedFromWindow
     * disposed.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        adapter?.notifyDataSetChanged()
    }

    override fun onDetachedFromWindow() {
        // clear() disposes every pending load, so no callback sets a bitmap on a detached view,
        // and the container still accepts later adds.
        disposables.clear()
        super.onDetachedFromWindow()
    }

    /**
     * Both side paddings are fixed at 8 dp whatever was set in XML or code. For example, density
     * 2.75 gives 22 px.
     */
    override fun getPaddingLeft(): Int = (8 * DisplayUtils.density).toInt()

    override fun getPaddingRight(): Int = (8 * DisplayUtils.density).toInt()

    interface PageSelectionListener {
        fun onPagesSelected(pages: Set<Int>)
    }

    abstract inner class BasePagesAdapter : RecyclableAdapter<RecyclerView.ViewHolder>() {
        /**
         * The adapter's own copy of the selection, keyed by 1-based page number. Later changes to
         * the outer set do not reach it.
         */
        val selectedPages = HashSet<Int>()

        init {
            val sel = this@PagesView.selectedPages

            if (sel != null) {
                selectedPages.addAll(sel)
            }
        }

        /**
         * pageNumber is 1-based for the selection check and the click listener, while
         * setPageNumber gets the 0-based position, so position 0 is page 1. The old bitmap is
         * cleared so a recycled view does not show the previous page while the new one loads.
         */
        @Suppress("LeakingThis")
        fun bindPage(vh: PageViewHolder, position: Int): SelectableViewPage {
            val pageView = vh.page
            val pageNumber = position + 1

            pageView.setOnClickListener(PageSelectClickListener(this, pageNumber, pageView))
            pageView.setChecked(selectedPages.contains(pageNumber))
            pageView.setPageNumber(position)
            //Clear the old image
            pageView.setImageBitmap(null)

            return pageView
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val pageView = SelectableViewPage(context)
            // The id is how PageViewHolder finds the page view again.
            pageView.id = R.id.image

            val layout = RelativeLayout(context)
            // The width is 140 dp passed through BitmapSizer.fitWidth, and the height is the
            // strip's current height, read when the holder is created. The view is pinned to the
            // bottom of its wrapper.
            val params = RelativeLayout.LayoutParams(
                BitmapSizer
                    .fitWidth((140 * DisplayUtils.density).toInt()), height
            )
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            layout.addView(pageView, params)

            return PageViewHolder(layout)
        }

        inner class PageViewHolder(itemView: View) : BaseViewHolder(itemView) {
            val page: SelectableViewPage = itemView.findViewById(R.id.image)
            /**
             * The last load started for this holder, kept so that a rebind can drop it.
             */
            var load: Disposable? = null

            override fun bind() {
                ImageRequests.clearView(context, page)
            }
        }
    }

    inner class IxtaRiaAdapter(var issue: MyLibraryItem) : BasePagesAdapter() {
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val pageView = bindPage(holder as PageViewHolder, position)
            // The callable gets the adapter and the 1-based page number. It runs on the io
            // scheduler, and the bitmap is delivered on the main thread, where the view may be
            // touched.
            val single = Single.fromCallable(PageBitmapTask(this, position + 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            // Failures go to RxJava's global error hook through Functions.ON_ERROR_MISSING.
            val observer = ConsumerSingleObserver<Bitmap>({ pageView.setImageBitmap(it) }, Functions.ON_ERROR_MISSING)
            // remove() also disposes the earlier load, so a slow bitmap for the old position
            // cannot land on the recycled view.
            holder.load?.let { disposables.remove(it) }
            holder.load = observer
            single.subscribe(observer)
            disposables.add(observer)
        }

        override fun getItemCount() = issue.pageCount
    }

    inner class ImageUrlPagesAdapter(var imageUrls: List<String>) : BasePagesAdapter() {
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val pageView = bindPage(holder as PageViewHolder, position)

            // Glide ties the request to pageView, so a newer load into the same view replaces the
            // older one, and no disposable is kept.
            Glide.with(holder.itemView.context)
                .load(imageUrls[position])
                .apply(RequestOptions().fitCenter())
                .into(pageView)
        }

        override fun getItemCount() = imageUrls.size
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
