/*
 * When called, deletes one article, by its long id, from the owner's store under the owner's cache
 * file name.
 */
package app.feed

import app.article.model.Article
import java.util.concurrent.Callable

internal class ArticleDeleteTask(private val owner: CachingProvider<*>, article: Article) : Callable<Unit> {
    private val article: Article = article

    override fun call() {
        owner.store.deleteArticle(owner.cacheFileName, article.longArticleId)
    }
}
