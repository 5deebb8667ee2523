package app.feed

import android.content.ContentValues
import app.core.ForwardingHandler
import app.db.ArticleStore
import app.di2.AppComponent2
import app.flow.ArticleItem
import app.json.JsonResponse
import app.logging.ErrorLogger
import app.newspaper.actions.ArticleLoader
import app.article.parser.ArticleParser
import app.ui.NetworkUtils
import com.google.gson.JsonArray
import com.evsanor.pressreader.android.core.Service
import java.io.IOException

/**
 * Wraps another provider and stores each page it reports in the local article store.
 */
class CachingProvider<T : BaseSource>(private val provider: T, val cacheFileName: String) : BaseSource(provider.mService) {
    private var loaded = false
    val store: ArticleStore

    init {
        this.store = ArticleStore(AppComponent2.getInstance().databaseHelper)
        // The wrapped provider's page callbacks are routed here so pages get saved.
        provider.pageCallback = ForwardingHandler(this)
    }

    override fun loadItems(): up.o_2<List<ArticleItem>> {

        // When notifyIfStateChanged() is false, items come from ArticleLoader over this cache; the
        // l callback sets loaded, and errors map to an empty list.
        if (!NetworkUtils.notifyIfStateChanged()) {
            return provider.mapResults(up.u.q(ArticleLoader(this)))
                    .l { loaded = true }
                    .v(ErrorToEmptyMapper.instance)
                    .E()
        }

        return provider.loadItems()
    }

    override fun notifyCallback(array: JsonArray?, progress: Int, total: Int) {
        try {
            saveArticles(array)
        } catch (ex: IOException) {
            ErrorLogger.d(ex)
        }
    }

    override fun hasMoreItems(): Boolean {
        // Evaluates as (!notifyIfStateChanged() && loaded) || provider.hasMoreItems().
        return !NetworkUtils.notifyIfStateChanged() && loaded || provider.hasMoreItems()
    }

    fun saveArticles(array: JsonArray?) {
        // A null page has nothing to save.
        if (array == null) {
            return
        }

        val store = this.store
        val collectionId = this.cacheFileName
        val db = store.helper.openDatabase()
        // All rows of a page share one transaction; a failing element is logged and skipped while
        // the rest still commit.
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
                    vals.put("article_json", el.toString())
                    // insertOrThrow throws on failure; the inner catch logs it and the loop moves
                    // to the next element.
                    db.insertOrThrow("articles", null, vals)
                } catch (ex: Throwable) {
                    ErrorLogger.d(ex)
                }
            }
            db.setTransactionSuccessful()
        } catch (ex: Exception) {
            ErrorLogger.d(ex)
        } finally {
            db.endTransaction()
        }
    }

    override fun onDataReady(result: MutableList<ArticleItem>): up.o_2<MutableList<ArticleItem>> {
        return provider.onDataReady(result)
    }

    override fun setService(srv: Service) {
        this.mService = srv
        provider.setService(srv)
    }

    override fun getViewType(): String {
        return provider.getViewType()
    }

    override fun resetState() {
        provider.resetState()
    }
}
