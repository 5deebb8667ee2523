/*
 * Forwards each popup action to the newspaper view, but only while the view is not finishing, so a
 * pick that arrives as the screen closes is dropped.
 */
package reader

import actions.ArticleActionsListener
import app.article.model.Article
import com.evsanor.pressreader.android.NewspaperView

/**
 * Issue actions picked from the popup of an article tapped on page [page].
 */
class ArticleActionsListenerImpl(
    private val view: NewspaperView,
    private val article: Article?,
    private val page: Int,
) : ArticleActionsListener {
    override fun onIssueDetails() {
        if (!view.isFinishing) {
            view.openIssueDetails()
        }
    }

    override fun onMore() {
        if (!view.isFinishing) {
            // More reopens the view's action dialog at its current highlight anchor.
            view.showActionDialog(view.highlightAnchor, true, true, true)
        }
    }

    override fun onArticleOpen(article: Article) {
        if (!view.isFinishing) {
            view.openArticle(article)
        }
    }

    override fun onArticleMenu(article: Article) {
        if (!view.isFinishing) {
            view.showOriginalLanguageDialog(article)
        }
    }
}
