/*
 * Shows a page preview and a toolbar label for the page being read, and can scroll its list to the
 * first section or article at the issue's current page. onViewCreated binds the preview and label
 * views, which showArticle then updates on each page change. onViewCreated also hides the search
 * controls and sets the favourites icon's visibility.
 */
package app.reading.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.article.model.Article
import app.article.popup.ArticleViewMode
import app.di2.AppComponent2
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.flow.base.FlowFragment
import app.feed.items.ArticleCardModel
import app.feed.items.SectionHeader
import com.evsanor.pressreader.android.reading.seltanix.views.AnimatedPagePreview
import java.util.Locale

class ArticlePageFragment : FlowFragment(){
    private lateinit var mTitleCurrentPosition: TextView
    private lateinit var mAnimatedPagePreview: AnimatedPagePreview
    /**
     * This is the last page number sent to the preview. It starts at 0, so a first article on page
     * 0 is ignored by showArticle.
     */
    private var currentPage: Int = 0
    private lateinit var mFavourites: ImageView

    override fun viewMode(): ArticleViewMode = throw NullPointerException()

    fun showArticle(article: Article, animate: Boolean) {
        val targetPage = article.cover.pageNumber
        // A repeat call for the same page returns early and leaves the preview and label
        // unchanged.
        if (currentPage == targetPage) return

        // This is true when moving to a later page. For example, going from page 2 to 5 gives
        // true, and going from 5 to 2 gives false.
        val direction = targetPage > currentPage
        currentPage = targetPage
        mAnimatedPagePreview.show(article, "", direction, animate)

        // The label is only updated when an issue is present. Without one, it keeps its previous
        // text and visibility.
        issue?.let { current ->
            mTitleCurrentPosition.visibility = View.VISIBLE
            val articleMap = current.articleMap
            if (articleMap != null) {
                // orientation is used as a 1-based index into getPages(false). For example,
                // orientation 3 reads the third page. A null page list throws
                // NullPointerException.
                val page = articleMap.getPages(false)!![current.orientation - 1]
                val pageTitle = String.format(getString(R.string.title_page), page.pageNumber, current.title)
                val date = current.getIssueDateString(getString(R.string.date_format_1), Locale.getDefault())
                // The label reads as the issue date, a middle dot, then the formatted page title.
                mTitleCurrentPosition.text = String.format("%1\$s \u00b7 %2\$s", date, pageTitle)
            } else {
                // Without an article map the label is cleared, but it stays visible.
                mTitleCurrentPosition.text = null
            }
        }
    }
    /**
     * Returns the adapter index of the first section header or article card on or after page
     * orientation, which defaults to 1. Other rows are skipped. Returns -1
     * when there is no adapter or no match. For example, with orientation 3 and a section on page
     * 1 followed by a card on page 3, the card's index is returned.
     */
    fun scrollToCurrentPage():Int{
        val adapter = adapter ?: return -1
        val orientation = issue?.orientation ?: 1
        var startParagraphIndex = -1
        for (i in 0 until adapter.itemCount) {
            val item = adapter.getItem(i).item
            if (item is SectionHeader) {
                if (item.pageNumber < orientation) {
                    continue
                }
            } else if (item is ArticleCardModel) {
                if (item.article.cover.pageNumber < orientation) {
                    continue
                }
            } else {
                continue
            }

            startParagraphIndex = i
            break
        }
        // Scrolling happens only when a row was found. A LinearLayoutManager puts that row at the
        // top with zero offset. Any other manager only scrolls it into view, and without a layout
        // manager nothing scrolls.
        if (startParagraphIndex >= 0) {
            val layoutManager = recyclerView?.layoutManager
            if (layoutManager is LinearLayoutManager) {
                layoutManager.scrollToPositionWithOffset(startParagraphIndex, 0)
            } else {
                layoutManager?.scrollToPosition(startParagraphIndex)
            }
        }
        return startParagraphIndex
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbarView = toolbar

        toolbarView.findViewById<View>(R.id.toolbar_menu_toc)
        // mAnimatedPagePreview and mTitleCurrentPosition are lateinit and are assigned only in
        // this method. showArticle must therefore not run before onViewCreated.
        mAnimatedPagePreview = view.findViewById(R.id.page_preview)
        mAnimatedPagePreview.setPdfDocumentController(pdfDocumentController)

        // Search is hidden in this fragment, both the search view and its button.
        searchView.setVisibility(View.GONE)
        searchButton.setVisibility(View.GONE)
        toolbarView.findViewById<View>(R.id.iconsWithSearch).setVisibility(View.GONE)
        val iv = view.findViewById<ImageView>(R.id.iv_tools_listen)
        mFavourites = view.findViewById(R.id.iv_toolbar_favourite)
        val instance = AppComponent2.get()

        // The favourites icon is shown only when favourites are enabled in configuration and
        // the service manager has no services.
        if (instance.appConfiguration.features.favoritesEnabled && instance.serviceManager.services.isEmpty()) {
            mFavourites.setVisibility(View.VISIBLE)
        } else {
            mFavourites.setVisibility(View.GONE)
        }


        val masthead = toolbarView.findViewById<ImageView>(R.id.toolbar_spinner_masthead)
        mTitleCurrentPosition = toolbarView.findViewById(R.id.title_current_position)
    }



}
