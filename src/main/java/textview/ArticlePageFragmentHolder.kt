package textview

import app.article.model.Article
import menu.NewspaperMenu

/**
 * A fragment that pages through articles (the article details of the flow). The reader rebuilds
 * it for a new configuration from its state: the articles, the one shown, and the language item
 * it was opened with.
 */
interface ArticlePageFragmentHolder {
    fun state(): State

    fun info(): NewspaperMenu.Item?

    interface State {
        val articles: List<Article>?

        fun getCurrentArticle(): Article?
    }
}
