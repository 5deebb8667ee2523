/*
 * Loads a user's collection page by page from the REST service, 18 items per request, carrying the
 * LastToken from each response into the next request's startToken. Results pass through
 * parseArticles and, when filterEnabled is set, lose publication items. An empty page marks the
 * end and may add an EmptyResultItem. prefetchDetails then fills missing article photos with a
 * page picked by mLayoutManager and preloads it with Glide. resetState clears the token and end
 * flag, so paging restarts from the first page.
 */
package app.feed

import app.di2.AppComponent2
import app.di2.Injector
import app.fallback.ErrorFallback
import app.feed.items.ArticleCardModel
import app.feed.items.ArticleItem
import app.feed.items.EmptyResultItem
import app.feed.items.PublicationItem
import app.seltanix.render.PageSelector
import app.ui.NetworkUtils
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import com.bumptech.glide.Glide
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.URLEncoder
import java.util.concurrent.Callable

open class CollectionProvider constructor(
        srv: Service?,
        protected val profileId: String?,
        protected val collection: Collection?,
        protected val contentProxy: Boolean,
        private val filterEnabled: Boolean): BaseSource(srv) {

    private var reachedEnd = false
    private var lastToken: String = ""
    /**
     * This is set from outside. It must be assigned before prefetchDetails reaches an article card
     * without a photo while notifyIfStateChanged() is true, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mLayoutManager: PageSelector
    private val placeholderEnabled = true

    /**
     * This secondary constructor turns the content proxy on and the publication filter off.
     */
    constructor(srv: Service?,
                profileId: String?,
                collection: Collection?): this(srv, profileId, collection, contentProxy = true, filterEnabled = false) {
    }

    init {
        Injector.component.inject(this)
    }

    override fun hasMoreItems(): Boolean {
        return reachedEnd
    }

    override fun loadItems(): Observable<List<ArticleItem>> {
        // A null profileId is sent as the text "null", since toString is called on it.
        val popular = RestRequest(ErrorFallback.service,
                "users/" + URLEncoder.encode(profileId.toString()) + "/collections/" + URLEncoder.encode(collection?.id) + "/items")
        popular.addQueryParameter("useContentProxy", "true")
        popular.addQueryParameter("startToken", lastToken)
        popular.addQueryParameter("limit", "18")
        // requiresAuth follows contentProxy, while useContentProxy is always sent as "true".
        popular.requiresAuth = contentProxy
        // retry(3) resubscribes after up to three errors, so one load makes at most four requests
        // before the error reaches the caller.
        return popular.get().retry(3).observeOn(Schedulers.computation()).flatMapObservable { t: JsonElement ->
            var obj = t.asJsonObject
            if (obj.has("Items")) {
                val meta = obj.get("Meta").asJsonObject
                if (meta.has("LastToken") && !meta.get("LastToken").isJsonNull) {
                    // For example, a first request sends startToken "" and stores LastToken "t1";
                    // the next request then sends startToken "t1".
                    lastToken = meta.get("LastToken").asString
                }
                val items = obj.get("Items")
                if (items.isJsonArray) {
                    val array = items.asJsonArray
                    // An empty page ends paging. ReadLaterProvider turns the placeholder off, so
                    // its list comes back empty.
                    if (array.size() == 0) {
                        reachedEnd = true
                        val list = ArrayList<ArticleItem>()
                        if (hasPlaceholder()) {
                            list.add(EmptyResultItem())
                        }
                        return@flatMapObservable Observable.just<List<ArticleItem>>(list)
                    }
                    // With filterEnabled, publication items are removed; otherwise everything
                    // passes.
                    return@flatMapObservable parseArticles(array).map { list: List<ArticleItem> -> list.filter { item -> !filterEnabled || item.type != PublicationItem.TYPE } }.toObservable()
                }
            }
            // A missing "Items", or an "Items" value that is not an array, becomes an IOException.
            return@flatMapObservable Observable.error<List<ArticleItem>>(IOException("Something went wrong"))
        }
    }

    open fun hasPlaceholder(): Boolean {
        return placeholderEnabled
    }

    override fun createParams(): HashMap<String, String> {
        val params = hashMapOf(
                "socialProfileId" to profileId
        )
        // The profile id may be null; the map holds it as it is.
        @Suppress("UNCHECKED_CAST")
        return params as HashMap<String, String>;
    }

    override fun getSourceName(): String {
        return "bookmarks"
    }

    override fun prefetchDetails(result: List<ArticleItem>): Observable<List<ArticleItem>> {
        return super.prefetchDetails(result)
                .flatMap { flowBlocks ->
            if (!NetworkUtils.notifyIfStateChanged()) {
                return@flatMap Observable.just(flowBlocks)
            }
            // Because of the subscribeOn below, the lookup and preload run on the Android main
            // thread.
            return@flatMap Observable.fromCallable((Callable {
                // This iterates the original result list and changes matching articles in place,
                // then emits the blocks from the parent's prefetch.
                for (block in result) {
                    if (block is ArticleCardModel) {
                        val article = block.article
                        if (article.photo == null) {
                            val page = mLayoutManager.selectBestPage(article)
                            if (page != null) {
                                article.photo = page
                                Glide.with(AppComponent2.get().appContext)
                                        .load(page.getUrl()).preload()
                            }
                        }
                    }
                }
                flowBlocks
            })).subscribeOn(AndroidSchedulers.mainThread())
        }
    }

    override fun resetState() {
        lastToken = ""
        reachedEnd = false
    }


}
