package app.xml.pages

import android.sax.StartElementListener
import app.article.model.IssueLayout
import app.article.model.IssuePage
import app.article.model.PageSize
import app.article.parser.ArticleParseState
import org.xml.sax.Attributes

/**
 * Start of a page element of layout.xml: makes the page from its attributes (PageNumber,
 * PageName, Section, W, H, ZoomScales), makes it the handler's current page and the page the
 * articles that follow belong to.
 */
internal class PageStartListener(
    private val handler: ArticleHandler,
    private val issueLayout: IssueLayout,
    private val articleParseState: ArticleParseState,
) : StartElementListener {

    override fun start(attributes: Attributes) {
        val page = IssuePage().apply {
            layout = issueLayout
            issue = issueLayout.issue
            pageNumber = attributes.getValue("PageNumber")?.toIntOrNull() ?: ((handler.pages?.size ?: 0) + 1)
            label = attributes.getValue("PageName")
            section = attributes.getValue("Section")
            val width = attributes.getValue("W")
            val height = attributes.getValue("H")
            if (width != null && height != null) {
                bounds = PageSize.parse("0 0 $width $height")
            }
            indices = attributes.getValue("ZoomScales")
                ?.split(",")
                ?.mapNotNull { it.trim().toIntOrNull() }
                ?.toIntArray() ?: IntArray(0)
        }
        handler.currentPage = page
        articleParseState.pageInfo = page
    }
}
