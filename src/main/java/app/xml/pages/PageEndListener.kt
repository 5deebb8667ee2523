package app.xml.pages

import android.sax.EndElementListener
import app.article.model.IssuePage
import app.article.model.Link
import app.article.model.MediaRegions
import app.article.parser.ArticleParseState
import app.ui.MutableRef

/**
 * End of a page element of layout.xml: the articles and links parsed inside the page become its
 * areas and hotspots, its media regions are attached (unless media is skipped), and the finished
 * page joins the handler's pages and stops receiving articles.
 */
internal class PageEndListener(
    private val handler: ArticleHandler,
    private val linkParser: Link.LinkParser,
    private val skipMedia: Boolean,
    private val mediaRegionsHolder: MutableRef<MediaRegions.MediaRegionsHolder?>,
    private val articleParseState: ArticleParseState,
) : EndElementListener {

    override fun end() {
        val page = handler.currentPage ?: return
        // The links and media regions parsed inside this page element belong to it; the shared
        // collections are emptied for the next page.
        page.areas = articleParseState.articles ?: ArrayList()
        articleParseState.articles = null
        page.hotspots = ArrayList(linkParser.links)
        linkParser.links.clear()
        if (!skipMedia) {
            mediaRegionsHolder.value?.let { holder ->
                page.items = ArrayList(holder.regions)
                val all = handler.regions ?: java.util.LinkedList<MediaRegions>().also { handler.regions = it }
                all.addAll(holder.regions)
                holder.regions.clear()
            }
        }
        val pages = handler.pages ?: ArrayList<IssuePage>().also { handler.pages = it }
        pages.add(page)
        handler.currentPage = null
        articleParseState.pageInfo = null
    }
}
