/*
 * Wraps another feed source and caches its article pages in the local article store under a
 * collection id. When NetworkUtils.notifyIfStateChanged() returns false, items come from the cache
 * through ArticleLoader and the wrapped source's mapResults; otherwise loading goes to the wrapped
 * source. Pages reported to notifyCallback are written to the store. In init, the wrapped source's
 * page callback is set to a ForwardingHandler around this object.
 */
package app.feed

import android.content.ContentValues
import app.core.ForwardingHandler
import app.db.ArticleStore
import app.di2.AppComponent2
import app.feed.items.ArticleItem
import app.json.JsonResponse
import app.logging.ErrorLogger
import app.newspaper.actions.ArticleLoader
import app.article.parser.ArticleParser
import app.ui.NetworkUtils
import com.google.gson.JsonArray
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Observable
import io.reactivex.Single
import java.io.IOException

class CachingProvider<T : BaseSource>(private val provider: T, val collectionId: String) : BaseSource(provider.service) {
    private var loaded = false
    val store: ArticleStore

    init {
        this.store = ArticleStore(AppComponent2.get().databaseHelper)
        provider.pageCallback = ForwardingHandler(this)
    }

    override fun loadItems(): Observable<List<ArticleItem>> {

        if (!NetworkUtils.notifyIfStateChanged()) {
            // Any error while reading the cache yields an empty list instead of failing the
            // stream, and loaded is set only after a successful read.
            return provider.mapResults(Single.fromCallable(ArticleLoader(this, 1)).map { it as JsonArray })
                    .doOnSuccess { loaded = true }
                    .onErrorReturn(ErrorToEmptyMapper.instance)
                    .toObservable()
        }

        return provider.loadItems()
    }

    override fun notifyCallback(array: JsonArray, progress: Int, total: Int) {
        try {
            saveArticles(array)
        } catch (ex: IOException) {
            ErrorLogger.log(ex)
        }
    }

    override fun hasMoreItems(): Boolean {
        // Since && binds tighter than ||, this means: (cache mode and a cache read has succeeded)
        // or the wrapped source has more.
        return !NetworkUtils.notifyIfStateChanged() && loaded || provider.hasMoreItems()
    }

    fun saveArticles(array: JsonArray?) {
        if (array == null) {
            return
        }

        val store = this.store
        val collectionId = this.collectionId
        val db = store.database.writableDatabase
        // One transaction covers the whole page. A failing element is logged and skipped, and
        // every insert that succeeded is committed when the loop ends.
        db.beginTransaction()
        try {
            for (el in array) {
                try {
                    var article = ArticleParser.parse(JsonResponse.getObject(el, "Data", "data"))
                    // Stop at the first article without ids; earlier ones are still committed
                    if (article.uniqueIds.isEmpty()) {
                        break
                    }
                    val vals = ContentValues()
                    vals.put("article_id", article.displayTitle)
                    vals.put("collection_id", collectionId)
                    // The raw element is stored as the article JSON, not just its "Data" part.
                    vals.put("article_json", el.toString())
                    db.insertOrThrow("articles", null, vals)
                } catch (ex: Throwable) {
                    ErrorLogger.log(ex)
                }
            }
            db.setTransactionSuccessful()
        } catch (ex: Exception) {
            ErrorLogger.log(ex)
        } finally {
            db.endTransaction()
        }
    }

    override fun prefetchDetails(data: List<ArticleItem>): Observable<List<ArticleItem>> {
        return provider.prefetchDetails(data)
    }

    override fun setService(service: Service?) {
        this.service = service
        provider.setService(service)
    }

    override fun getSourceName(): String {
        return provider.getSourceName()
    }

    override fun resetState() {
        provider.resetState()
    }
}
