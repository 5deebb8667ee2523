/*
 * Shows a newspaper page set in a feed cell: its page thumbnails, a masthead status line, the page
 * count and the first page's date. bind binds at once when the catalog already knows the issue and
 * its masthead. Otherwise it requests the page set from PageSetApi and leaves binding to
 * NewspaperInfoFunction or PageSetErrorHandler, both of which are built around this holder. Each
 * pending observer is stored in requests, and unbind clears the cached page images and calls
 * requests.d().
 */
package app.ralraro.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.api.PageSetApi
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.MastheadInfo
import com.evsanor.pressreader.android.reading.seltanix.views.PageSetView
import content.PageSet
import content.UserSession
import device.DeviceInfo
import app.di2.AppComponent2
import display.DisplayUtils
import images.ArticleImageLoader
import images.ImageCache
import app.feed.items.ArticleItem
import items.PageSetModel
import listeners.ArticleListener
import app.article.popup.ArticleViewMode
import app.seltanix.render.PageSelector

/**
 * Represent the View Holder to display the Page of Newspaper Issue
 */
class PageSetViewHolder(view: View) : ParallaxViewHolder<ArticleItem>(view) {
    val statusView : TextView = view.findViewById(R.id.status)
    val pagesAmountView : TextView = view.findViewById(R.id.tv_pages_amount)
    val dateView : TextView = view.findViewById(R.id.tv_date)
    val pageSetView : PageSetView = view.findViewById(R.id.pages_frame)
    val contextMenu : View = view.findViewById(R.id.image_contextMenu)

    val requests = wp.a_2()

    /**
     * Set on every bind and read by PageSetMenuClickListener at click time. It is null until the
     * first bind.
     */
    var service: Service? = null

    override fun unbind() {
        ImageCache.clear(pageSetView.context, pageSetView.pageImages)
        requests.d()
    }

    override fun bind(
        service: Service,
        model: ArticleItem,
        listener: ArticleListener,
        imageLoader: ArticleImageLoader?,
        articlePreviewLayoutManager: PageSelector,
        mode: ArticleViewMode
    ) {
        // Throws ClassCastException unless the model is a PageSetModel; after this cast, the rest
        // of the method treats model as one.
        model as PageSetModel
        this.service = service

        // Looks up the issue by the page set id. Only an entry that has a masthead takes the
        // immediate path, so an issue known without a masthead still triggers a request.
        val info = AppComponent2.component().catalog().
            findIssue(null, model.pageSet.id)
        if (info != null && info.masthead != null) {
            val mastheadHeight = statusView.context.resources
                .getDimensionPixelOffset(R.dimen.feed_source_masthead_height)

            bindPageSet(model.pageSet!!, info.title,
                mastheadUrl(mastheadHeight, info.masthead), info.isSelected, listener, articlePreviewLayoutManager)
        } else {
            // The page set is fetched by its key and passed through IssueLookupFunction. It is
            // then observed by NewspaperInfoFunction and PageSetErrorHandler, both created with
            // this holder, the page set, the listener and the page selector.
            val issueRequest = hq.m_2(
                PageSetApi.getPageSet(service, model.pageSet.key),
                IssueLookupFunction(service)
            ).t(vp.a_2.a())
            val observer = bq.g_2(
                NewspaperInfoFunction(this, model.pageSet, listener, articlePreviewLayoutManager),
                PageSetErrorHandler(this, model.pageSet,
                    listener, articlePreviewLayoutManager)
            )
            issueRequest.c(observer)
            // The observer is kept in requests so that the requests.d() call in unbind covers it.
            requests.b(observer)
        }
    }

    /**
     * On a tablet, only whiteImageId is used. A phone prefers colorImageId and falls back to
     * white. For example, a tablet with only colorImageId set returns null here, while getMasthead
     * in NewspaperInfoFunction would return the color image.
     */
    private fun mastheadUrl(imageSize: Int, masthead: MastheadInfo?) : String? {
        if (masthead == null) return null
        return if (masthead.colorImageId != null
            && !DeviceInfo.isTablet(statusView.context)) {
            UserSession.getSubject().value!!.baseUrl + masthead.colorImageId +
                    "?encoding=png" + String.format("&height=%s", imageSize)
        } else if (masthead.whiteImageId != null) {
            UserSession.getSubject().value!!.baseUrl + masthead.whiteImageId +
                    "?encoding=png" + String.format("&height=%s", imageSize)
        } else null
    }
    
    /**
     * Called directly from bind and also from NewspaperInfoFunction after the lookup. It resets
     * the status, texts, padding, background and both click listeners, so a recycled holder shows
     * nothing from its previous page set.
     */
    fun bindPageSet(
        pageSet: PageSet,
        title: String?,
        mastheadUrl: String?,
        isRtl: Boolean,
        listener: ArticleListener,
        layoutManager: PageSelector
    ) {
        with (pageSetView) {
            setOuterPaddingNeeded(false)
            bindPages(
                pageSet.pages, pageSet.name,
                isRtl, false,
                listener, layoutManager
            )
        }

        ArticlePrintingListener.instance.showStatus(title, mastheadUrl, statusView)

        // Uses the singular string for exactly one page and the plural string otherwise, then
        // formats the page count into it.
        pagesAmountView.text = pagesAmountView.context.getString(
            if (pageSet.pages.size == 1) R.string.article_flow_bookmarks_page_set_page_amount
            else R.string.article_flow_bookmarks_page_set_pages_amount
        ).format(pageSet.pages.size)

        if (pageSet.pages.size > 1) {
            // Multi-page sets get a stacked background with a 2 dp inset on the right and bottom;
            // at density 3.0, that is 6 px.
            val padding = (2 * DisplayUtils.density).toInt()
            pageSetView.setPadding(0, 0, padding, padding)
            pageSetView.setBackgroundResource(R.drawable.bookmarks_multiple_page_set_background)
        } else {
            pageSetView.setPadding(0, 0, 0, 0)
            pageSetView.setBackgroundResource(android.R.color.transparent)
        }

        // Throws IndexOutOfBoundsException for a page set with no pages, so every bound page set
        // needs at least one page.
        dateView.text = pageSet.pages[0].displayDate

        // Type 0 makes a click report the first page's newspaper info to the listener.
        itemView.setOnClickListener(MultiActionClickListener(pageSet, listener, 0))
        contextMenu.setOnClickListener(PageSetMenuClickListener(listener, pageSet, this))
    }

    companion object {

        /**
         * Inflates the given layout with group as parent but without attaching it.
         */
        fun create(group: ViewGroup?, layoutId: Int): PageSetViewHolder {
            val view = LayoutInflater.from(group?.context).inflate(layoutId, group, false)
            return PageSetViewHolder(view!!)
        }
    }
}
