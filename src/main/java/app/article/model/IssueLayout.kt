/*
 * Holds the page and article model of one issue, and load builds it. load parses layout.xml from
 * the issue's layout zip through SAX listeners and then loads text lines for each article area
 * from the same zip. It then filters those areas by text length and by caption. If parsing left no
 * pages, it rebuilds them from page database rows and finally attaches expunges per page. Articles
 * and their keys are gathered lazily from page areas on the first getArticles call and are then
 * cached. Page sets come from a REST call whose parsed result goes to a listener built with this
 * layout.
 */
package app.article.model

import android.sax.Element
import android.sax.RootElement
import android.util.Xml
import app.api.PageSetsParser
import app.di2.AppComponent2
import app.library3.MyLibraryItem
import app.logging.ErrorLogger
import app.util.IoUtils
import comments.CommentContext
import db.PageQueries
import io.reactivex.disposables.Disposable
import app.xml.pages.ArticleHandler
import com.evsanor.pressreader.android.core.layout.expunges.LoaderFromDatabase
import com.evsanor.pressreader.android.core.net.RestRequest
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.LinkedList
import java.util.zip.ZipFile

/**
 * Open so subclasses can override issue, the article accessors and page sets; the no-argument
 * constructor leaves issue null.
 */
open class IssueLayout() {
    open var issue: MyLibraryItem? = null
    var pages: ArrayList<IssuePage>? = null
    var articles: ArrayList<Article>? = null
    open var isRightToLeft = false
    /**
     * Keyed by UUID string; ArticleRef.findArticle reads it, and hasArticles and getArticleCount
     * use its size rather than the articles list.
     */
    val articlesByUuid = HashMap<String, Article>()
    /**
     * Filled together with articles in getArticles, holding each area's displayId in the same
     * order.
     */
    private var articleKeys: ArrayList<String>? = null
    open var pageSets: List<CommentContext>? = null

    constructor(_issue: MyLibraryItem?) : this() {
        issue = _issue
    }

    open fun hasArticles(): Boolean {
        return articlesByUuid.isNotEmpty()
    }

    @get:Deprecated("")
    open val hasArticlesAlias: Boolean
        get() = hasArticles()
    open val articleList: MutableList<Article>
        get() = getArticles()

    /**
     * Matches displayId, defaultTitle or sectionKey exactly; a null or empty name gives an empty
     * list, otherwise every match is returned in article order.
     */
    fun findArticles(articleName: String?): MutableList<Article> {
        val result = LinkedList<Article>()
        if (!articleName.isNullOrEmpty()) {
            for (a in getArticles()) {
                if (articleName == a.displayId ||
                    articleName == a.defaultTitle ||
                    articleName == a.sectionKey
                ) result.add(a)
            }
        }
        return result
    }

    /**
     * Same match rule as findArticles, but stops at the first hit.
     */
    fun findArticle(askedArticleNames: String?): Article? {
        if (askedArticleNames.isNullOrEmpty()) return null
        for (a in getArticles()) {
            if (a.displayId == askedArticleNames ||
                a.defaultTitle == askedArticleNames ||
                askedArticleNames == a.sectionKey
            ) return a
        }
        return null
    }

    open fun getArticleKeys(): List<String> {
        // Triggers the lazy build so articleKeys is filled.
        if (articleKeys == null) getArticles()
        return articleKeys!!
    }

    /**
     * page is a start index, not a page number: up to 40 keys are returned from it, so page 30
     * with 50 keys gives keys 30 to 49, and a start past the size makes subList throw.
     */
    open fun getArticleKeysPage(page: Int): List<String> {
        if (articleKeys == null) getArticles()
        val size = page + 40
        return articleKeys!!.subList(page, if (size > articleKeys!!.size) articleKeys!!.size else size)
    }

    open fun getArticleCount(): Int {
        return articlesByUuid.size
    }

    /**
     * Built once from every page's areas in page order; areas added or removed afterwards are not
     * seen until articles is set back to null.
     */
    open fun getArticles(): MutableList<Article> {
        if (articles == null) {
            // The UUID map's size only sets the initial capacity.
            articles = ArrayList(getArticleCount())
            articleKeys = ArrayList(getArticleCount())
            if (this.pages != null) {
                for (page in this.pages!!) {
                    if (page.areas == null) continue
                    for (a in page.areas!!) {
                        articles!!.add(a)
                        // displayId must be non-null here or the !! throws.
                        articleKeys!!.add(a.displayId!!)
                    }
                }
            }
        }
        return articles!!
    }

    /**
     * Page numbers are 1-based, so 1 maps to index 0, and 0, negatives or numbers past the end
     * give null; pages must already be set.
     */
    fun getPage(pageSequenceNumber: Int): IssuePage? {
        return if (pageSequenceNumber <= pages!!.size && pageSequenceNumber > 0) {
            pages!![pageSequenceNumber - 1]
        } else null
    }

    /**
     * Returns the first set in pageSets order whose matchesPages accepts the numbers, or null when
     * none match or no sets are loaded.
     */
    open fun findPageSet(pageNumbers: Set<Int>): CommentContext? {
        if (pageSets != null) {
            for (set in pageSets!!) {
                if (set.matchesPages(pageNumbers)) return set
            }
        }
        return null
    }

    /**
     * Reverses only when the caller asks and the issue is right to left; otherwise the stored list
     * itself is returned, not a copy, so pages [1,2,3] come back as [3,2,1] only in that case.
     */
    fun getPages(inRightToLeftOrder: Boolean): List<IssuePage>? {
        val pages = pages
        if (pages.isNullOrEmpty() ||
            !inRightToLeftOrder ||
            !isRightToLeft
        ) return pages
        val reversed = ArrayList<IssuePage>()
        var i = pages.size
        // The pre-decrement walks i from size-1 down to 0.
        while (--i >= 0) {
            reversed.add(pages[i])
        }
        return reversed
    }

    // Only the first page of each named section; pages without a section are all kept
    val sectionPages: List<IssuePage>
        get() {
            val result = LinkedList<IssuePage>()
            // Only consecutive repeats are dropped: sections A,A,B,A yield pages 1, 3 and 4.
            var prevSection = ""
            for (page in pages!!) {
                if (!page.section.isNullOrEmpty()) {
                    if (prevSection == page.section) continue
                    prevSection = page.section!!
                    // Right-to-left issues prepend, so the result comes out in reverse page order.
                    if (isRightToLeft) result.add(
                        0,
                        page
                    ) else result.add(page)
                } else {
                    if (isRightToLeft) result.add(
                        0,
                        page
                    ) else result.add(page)
                }
            }
            return result
        }

    /**
     * Requests v1/issues/{issueKey}/pagesets from the issue's service, sending the parsed result
     * and callback to TranslationByPublisherListener and errors to ErrorLogger; issue must be set,
     * and disposing the returned handle cancels the subscription.
     */
    fun fetchPageSets(callback: Runnable?): Disposable {
        val serviceManager = AppComponent2.get()
            .serviceManager
        val serviceName = issue!!.serviceName
        val service = serviceManager.getService(serviceName)
        val issueKey = issue!!.issueKey
        return RestRequest(
            service,
            String.format("v1/issues/%s/pagesets", issueKey)
        ).get()
            .map(PageSetsParser)
            .subscribe(
                TranslationByPublisherListener(
                    this,
                    callback
                ), ErrorLogger
            )
    }

    fun loadPageSets(): Disposable {
        return fetchPageSets(null)
    }

    final override fun toString(): String {
        return "IssueLayout{" +
                "mPages=" + pages!!.size +
                ", mIsRightToLeft=" + isRightToLeft +
                ", mArticlesUUIDMap=" + articlesByUuid.keys +
                ", mArticles=" + (if (articles == null) "null" else articles!!.size.toString()) +
                ", mArticleLongKeys=" + articleKeys +
                ", mPageSets=" + (if (pageSets == null) "null" else pageSets!!.size.toString()) +
                '}'.toString()
    }

    companion object {
        @JvmStatic
        fun load(issue: MyLibraryItem): IssueLayout? {
            val result = IssueLayout(issue)
            result.isRightToLeft = issue.hasPremiumContent()
            // Only a layout that is both downloaded and valid is parsed; otherwise pages come from
            // the database further down.
            var ok = issue.isLayoutDownloaded
            if (ok) ok = issue.isLayoutValid
            if (ok) {
                val root = RootElement("issue")
                val pages: Element = root.getChild("page")
                val xmlMediaContent =
                    File(result.issue!!.getIssueDir(true), "media_content")
                // Whether media_content exists in the issue directory is passed to both the
                // article handler and the end listener.
                val hasMediaContent = xmlMediaContent.exists()
                val articleBuilder = ArticleHandler(result, pages, hasMediaContent)
                root.setStartElementListener(EmailSharingListener(result))
                root.setEndElementListener(
                    LayoutItemsListener(
                        result, articleBuilder,
                        hasMediaContent, xmlMediaContent
                    )
                )
                // Declared outside try so that finally can close the stream before the zip file.
                var file: ZipFile? = null
                var stream: InputStream? = null
                try {
                    file = ZipFile(result.issue!!.layoutFile)
                    val zipEntry = file.getEntry("layout.xml")
                    // A zip without layout.xml leaves pages unset, so the database fallback runs.
                    if (zipEntry != null) {
                        stream = file.getInputStream(zipEntry)
                        Xml.parse(
                            InputStreamReader(
                                stream, StandardCharsets.UTF_8
                            ), root.contentHandler
                        )
                    }
                } catch (e: Exception) {
                    ErrorLogger.log(e)
                } finally {
                    if (stream != null) {
                        try {
                            stream.close()
                        } catch (e: IOException) {
                            ErrorLogger.log(e)
                        }
                    }
                    if (file != null) {
                        try {
                            file.close()
                        } catch (e: IOException) {
                            ErrorLogger.log(e)
                        }
                    }
                }
                if (result.pages != null) {
                    var issuePdf: ZipFile? = null
                    try {
                        // The zip is opened again so every area can load its lines; since the
                        // catch wraps the whole loop, one failure stops loading for all remaining
                        // areas and is logged.
                        issuePdf = ZipFile(result.issue!!.layoutFile)
                        for (page in result.pages!!) {
                            if (page.areas == null || page.areas!!.isEmpty()) continue
                            for (article in page.areas!!) {
                                article.loadLines(issuePdf)
                            }
                        }
                    } catch (e: Throwable) {
                        ErrorLogger.log(e)
                    } finally {
                        IoUtils.closeQuietly(issuePdf)
                    }
                    // Keep only the areas whose text is longer than the configured limit
                    for (page in result.pages!!) {
                        val originalAreas = page.areas
                        val truncatedAreas = ArrayList<Article>()
                        if (originalAreas == null || originalAreas.isEmpty()) continue
                        for (area in originalAreas) {
                            // Sums line lengths and keeps the area once the running total exceeds
                            // maxLength: with maxLength 100, lines of 60 and 50 reach 110 and keep
                            // it, while an area totalling exactly 100 is dropped.
                            var size = 0
                            for (line in area.collectLines(
                                /* withLinkedLinesInSingleString = */ true,
                                /* withHeaderInSingleString = */ true,
                                /* withCaptionInSingleString = */ false
                            )) {
                                if (!line.isNullOrEmpty()) {
                                    size += line.length
                                }
                                if (size > AppComponent2.get().appConfiguration.textLimits.maxLength) {
                                    truncatedAreas.add(area)
                                    break
                                }
                            }
                        }
                        // The list is replaced only when something was dropped; the old list is
                        // cleared first, so any other holder of it sees it empty.
                        if (truncatedAreas.size != originalAreas.size) {
                            originalAreas.clear()
                            page.areas = truncatedAreas
                        }
                    }
                }
                if (result.pages != null) {
                    // Keep only the areas that have a caption line
                    for (page in result.pages!!) {
                        val originalAreas = page.areas
                        val truncatedAreas = ArrayList<Article>()
                        if (originalAreas == null || originalAreas.isEmpty()) continue
                        for (area in originalAreas) {
                            // An area survives only when getCaptionLine(true) returns non-null;
                            // the same clear-and-replace rule as above applies.
                            val caption = area.getCaptionLine(true)
                            if (caption != null) {
                                truncatedAreas.add(area)
                            }
                        }
                        if (truncatedAreas.size != originalAreas.size) {
                            originalAreas.clear()
                            page.areas = truncatedAreas
                        }
                    }
                }
            }
            // Fallback when no pages were parsed: one page per database row, in cursor order, with
            // use closing the cursor.
            if (result.pages == null) {
                result.pages = ArrayList()
                val pages = PageQueries.queryPages(result.issue)
                if (pages != null) {
                    pages.use {
                        val number = pages.getColumnIndex("page_number")
                        val name = pages.getColumnIndex("page_name")
                        val section = pages.getColumnIndex("section_name")
                        val width = pages.getColumnIndex("width")
                        val height = pages.getColumnIndex("height")
                        val indices = pages.getColumnIndex("zoom_scales")
                        while (pages.moveToNext()) {
                            val page = IssuePage()
                            page.layout = result
                            page.pageNumber = pages.getInt(number)
                            page.label = pages.getString(name)
                            page.section = pages.getString(section)
                            // Bounds are passed to PageSize.parse as the text "0 0 width height",
                            // for example "0 0 1200 1600".
                            page.bounds =
                                PageSize.parse("0 0 " + pages.getInt(width) + " " + pages.getInt(height))
                            // zoom_scales is a comma list of integers, so "50,100,200" gives
                            // [50,100,200]; a null cell or non-numeric item throws.
                            val s = pages.getString(indices)
                            val iss = s.split(",").toTypedArray()
                            page.indices = IntArray(iss.size)
                            for (i in iss.indices) {
                                page.indices[i] = iss[i].toInt()
                            }
                            result.pages!!.add(page)
                        }
                    }
                }
            }
            // Sections collapse to one entry only when every page shares a single non-empty
            // section name, because unnamed pages are all kept; in that case each page's label
            // becomes its section.
            if (result.sectionPages.size == 1 && result.pages!!.size > 1) {
                for (page in result.pages!!) {
                    page.section = page.label
                }
            }
            val expunges = LoaderFromDatabase.loadExpunges(result)
            if (!expunges.isNullOrEmpty()) {
                for (expunge in expunges) {
                    // Expunge page numbers are 1-based; a number outside 1 to pages.size throws
                    // IndexOutOfBoundsException.
                    val page = result.pages!![expunge.pageNumber - 1]
                    if (page.expunges == null) {
                        page.expunges = ArrayList()
                    }
                    page.expunges!!.add(expunge)
                }
            }
            return if (result.pages != null) result else null
        }
    }
}
