/*
 * Gives a LibraryDocument an IssueLayout made only of pages. loadPages fills pages with one
 * PageItem for each page of the chosen format, and every article accessor returns an empty result.
 * isRightToLeft follows the document's hasPremiumContent, which is true for readingDirection
 * "RTL". The setters for that flag, issue and pageSets discard their values, and pages stays unset
 * until loadPages runs.
 */
package library.document

import app.article.model.Article
import app.article.model.IssueLayout
import app.library3.MyLibraryItem
import comments.CommentContext

class DocumentPageList(@JvmField val document: LibraryDocument) : IssueLayout() {

    override var isRightToLeft: Boolean
        get() = document.hasPremiumContent()
        set(_) {}

    fun loadPages() {
        pages = ArrayList()
        // first format whose page list is not known to be empty
        val format = document.document.formats?.firstOrNull { !(it != null && it.pages?.size == 0) }
        format?.pages?.let {
            for (page in it) {
                // Null page entries are skipped, so pages can be shorter than the format's page
                // list.
                page?.let { p ->
                    val item = PageItem(p)
                    item.issue = document
                    item.layout = this
                    pages!!.add(item)
                }
            }
        }
    }

    public override fun hasArticles() = false

    public override val hasArticlesAlias: Boolean
        get() = false

    public override fun getArticleCount() = 0

    public override fun getArticleKeys() = ArrayList<String>()

    public override val articleList: MutableList<Article>
        get() = ArrayList()

    public override fun getArticles(): MutableList<Article> = ArrayList()

    public override fun getArticleKeysPage(i: Int) = ArrayList<String>()

    public override var issue: MyLibraryItem?
        get() = document
        set(_) {}

    public override fun findPageSet(pageNumbers: Set<Int>): CommentContext? = null

    public override var pageSets: List<CommentContext>?
        get() = ArrayList()
        set(_) {}
}
