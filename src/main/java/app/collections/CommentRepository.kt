package app.collections

import app.api.ArticleRequests
import app.article.model.Article
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Completable

/**
 * Comments of the articles shown in a collection. They need a signed-in reader; loading an
 * article fetches it again and takes over its current comments.
 */
object CommentRepository {

    @JvmStatic
    fun isEnabled(service: Service): Boolean = service.isRegisteredUser

    /**
     * Reloads the article's comments onto [article]; [onUpdated] runs once they are in place.
     */
    @JvmStatic
    fun loadArticle(service: Service, article: Article, onUpdated: () -> Unit): Completable {
        return ArticleRequests.getArticle(service, article.displayId)
            .doOnSuccess { fresh ->
                article.comments = fresh.comments
                onUpdated()
            }
            .ignoreElement()
    }
}
