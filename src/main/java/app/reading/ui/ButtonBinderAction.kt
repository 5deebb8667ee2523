package app.reading.ui

import app.actions.ArticleCallbacks
import app.article.model.Article

/**
 * Article actions of the text view: a click opens the article, closing closes the flow.
 */
class ButtonBinderAction(private val fragment: RalraRoFragment) : ArticleCallbacks() {

    override fun onArticleClick(article: Article) {
        fragment.articleTranslator.handleArticleClickedEvent(article)
    }

    override fun onCloseRequested() {
        fragment.closeFlow()
    }
}
