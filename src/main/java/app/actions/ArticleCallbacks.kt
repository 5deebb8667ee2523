/*
 * Declares article-level UI events as open methods with empty bodies, so a subclass overrides only
 * the events it handles and calls to the rest do nothing.
 */
package app.actions

import android.view.View
import app.article.model.Article
import app.search.AdvSearchQuery

open class ArticleCallbacks {

    open fun onDismiss() {
    }

    open fun onArticleSelected(articleId: String, pageId: String?) {
    }

    open fun onArticleShare(article: Article) {
    }

    /**
     * Both parameters are nullable, so an override must handle a missing article or anchor.
     */
    open fun onArticleMenu(article: Article?, anchor: View?) {
    }

    open fun onArticleClick(article: Article) {
    }

    open fun onArticleLongPress(article: Article) {
    }

    /** The comments of the article were asked for. */
    open fun onCommentsClick(article: Article) {
    }

    open fun onCloseRequested() {
    }

    open fun onBackPressed() {
    }

    open fun onRefresh() {
    }

    open fun onSearch(searchParams: AdvSearchQuery) {
    }

    open fun onPageChanged(issueId: String?, pageNumber: Int) {
    }
}
