package articleapi

import app.api.ArticleRequests
import app.article.model.Article
import io.reactivex.functions.Consumer

/**
 * Keeps a translated article in the shared article cache, keyed by its language, so asking for
 * the same translation again needs no request. The details view passes kind 0.
 */
class TranslatedArticleHandler(private val language: String, private val kind: Int) : Consumer<Article> {

    @Suppress("UNCHECKED_CAST")
    override fun accept(article: Article) {
        val cache = ArticleRequests.pendingArticles as MutableList<Any?>
        synchronized(cache) {
            cache.add(ArticleRequests.ArticleKey(language, article))
        }
    }
}
