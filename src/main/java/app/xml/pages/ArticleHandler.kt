/*
 * Wires SAX listeners onto an article page's root element, passing this handler to the root's
 * start listener. Three shared cells, the processing element name, the link id and the rect bounds
 * list, carry state from a link's start listener through its rect text listener to its end
 * listener. The root's start listener fills one article parse state, and the root's end listener
 * gets that same state along with the link parser and the media regions holder.
 */
package app.xml.pages

import android.sax.Element
import app.article.model.ElementValueListener
import app.article.model.IssueLayout
import app.article.model.IssuePage
import app.article.model.LinkEndListener
import app.article.model.Link
import app.article.model.LinkStartListener
import app.article.model.MediaRegions
import app.article.model.PageSize
import app.article.parser.ArticleParseState
import app.logging.ErrorLogger
import app.ui.MutableRef
import java.util.LinkedList
import kotlin.jvm.internal.Ref

internal class ArticleHandler(issueLayout: IssueLayout, root: Element, skipMedia: Boolean) {

    var currentPage: IssuePage? = null
    var pages: ArrayList<IssuePage>? = null
    var regions: LinkedList<MediaRegions>? = null

    init {
        val linkParser = Link.LinkParser(root.getChild("link"))
        val mediaRegionsHolder = MutableRef<MediaRegions.MediaRegionsHolder?>()
        // With skipMedia, or if building it fails, the holder stays null but still goes to the end
        // listener.
        if (!skipMedia) {
            try {
                // A missing issue makes the !! throw, and the catch logs it like any other
                // failure.
                mediaRegionsHolder.value = MediaRegions.MediaRegionsHolder(issueLayout.issue!!.layoutFile,
                                                              root.getChild("mediaRegions").getChild("mediaRegion"))
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
        }
        val articleElement = root.getChild("article")
        val articleParseState = ArticleParseState(issueLayout, articleElement)
        val processingElementName = Ref.ObjectRef<String>()
        processingElementName.element = ""
        val linkId = Ref.ObjectRef<String>()
        linkId.element = ""
        val linkBounds = ArrayList<PageSize>()
        linkParser.element.setStartElementListener(LinkStartListener(processingElementName, linkId))
        linkParser.element.getChild("rect").setEndTextElementListener(ElementValueListener(linkBounds, 0))
        linkParser.element.setEndElementListener(LinkEndListener(linkParser, processingElementName, linkId, linkBounds))
        root.setStartElementListener(PageStartListener(this, issueLayout, articleParseState))
        // The end listener gets the same parse state that the start listener fills.
        root.setEndElementListener(PageEndListener(this, linkParser, skipMedia, mediaRegionsHolder, articleParseState))
    }
}
