package library.document

import app.article.model.Article
import app.article.model.IssueLayout
import app.library3.MyLibraryItem
import session.CommentContext

class DocumentPageList(@JvmField val document: LibraryDocument) : IssueLayout() {

    /**
     * Reports reading direction: hasPremiumContent is true only for readingDirection "RTL".
     */
    override fun isRightToLeft() = document.hasPremiumContent

    fun loadPages() {
        // pages is replaced on every call, so reloading never appends duplicates.
        pages = ArrayList()
        // first format whose page list is not known to be empty
        val format = document.document.formats?.firstOrNull { !(it != null && it.pages?.size == 0) }
        format?.pages?.let {
            for (page in it) {
                // Null page entries are skipped.
                page?.let { p ->
                    val item = PageItem(p)
                    item.issue = document
                    item.layout = this
                    pages.add(item)
                }
            }
        }
    }

    public override fun hasArticles() = false

    public override fun hasArticlesAlias() = false

    public override fun getArticleCount() = 0

    public override fun getArticleKeys() = ArrayList<String>()

    public override fun getArticleList() = ArrayList<Article>()

    public override fun getArticles() = ArrayList<Article>()

    public override fun getArticleKeysPage(i: Int) = ArrayList<String>()

    public override fun getIssue(): MyLibraryItem = document

    public override fun findPageSet(set: Set<Int?>): CommentContext? = null

    public override fun getPageSets() = ArrayList<CommentContext>()
}
