package app.feed

import account.store.JsonListParser
import app.api.ArticleRequests
import app.article.model.Article
import app.auth.ChainedFunction
import app.catalog2.TaskAdapter
import app.ui.NetworkUtils
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Service
import app.json.JsonResponse
import app.logging.ErrorLogger
import app.parsing.ItemParser
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers
import app.feed.items.ArticleCardModel
import app.feed.items.ArticleItem
import app.feed.items.Placeholder

/**
 * Base class for content source, it holds content for feed and provides
 * functionality to add/remove data from it and request additional details
 * for loaded items
 */
@JvmSuppressWildcards
abstract class BaseSource(@JvmField var service: Service?) {

    var pageCallback: Function3<JsonArray, Int, Int, Unit>? = null

    var changeListener: ChangeListener? = null

    var translationIso: String? = null

    private val listeners = ArrayList<ArticleListener>()

    /**
     * Subclasses may replace the list itself, not only its contents.
     */
    var loadedData: MutableList<ArticleItem> = ArrayList()
        protected set

    var loadedArticles: MutableList<Article> = ArrayList()
        protected set

    /**
     * Matches by alternateTitle and replaces in place. Items that are not article cards are left
     * untouched.
     */
    open fun updateArticle(article: Article) {
        loadedArticles.replaceAll {
            if (it.alternateTitle == article.alternateTitle) article else it
        }

        loadedData.replaceAll {
            if (it is ArticleCardModel && it.article.alternateTitle == article.alternateTitle) ArticleCardModel(article) else it
        }
    }

    /**
     * Performs request to load required data from api and parse it into [List<ArticleItem>]
     * as [Observable] type
     *
     * @return [Observable<List<ArticleItem>>] object containing loaded items
     */
    abstract fun loadItems(): Observable<List<ArticleItem>>

    /**
     * Ids are read from either capitalised or lower-case keys. Only type 1 items without embedded
     * Data need a details request.
     */
    open fun fetchArticles(articles: JsonArray, extra: HashMap<String, String>): Single<List<ArticleItem>> {
        val ids: HashSet<String> = HashSet()

        articles.forEach {
            val item = it.asJsonObject
            val id = item.get(if (item.has("Id")) "Id" else "id").asString

            val type = item.get(if (item.has("Type")) "Type" else "type").asInt
            val data = JsonResponse.getObject(item, "Data", "data")

            if (type == 1 && data == null) {
                ids.add(id)
            }
        }

        // When nothing needs details, the input array is passed through without any network
        // request.
        val articlesObservable = if (ids.isEmpty()) {
            Single.fromCallable { articles }
        } else {
            requestArticles(ids, extra)
                    .subscribeOn(Schedulers.io())
                    .map(ArticleDataMerger2(this, articles))
        }

        return mapResults(articlesObservable)
    }

    /**
     * Creates parameter object which will be used in article requests to api.
     * By default returns empty object
     *
     * @return [HashMap<String, String>] containing api request parameters
     */
    open fun createParams() = HashMap<String, String>()

    /**
     * Specifies name of technology in this source instance
     */
    abstract fun getSourceName(): String

    /**
     * Specifies if there are more items available on the server
     *
     * @return [Boolean] true if source will provide additional news items, false - otherwise
     */
    abstract fun hasMoreItems(): Boolean

    /**
     * Resets source state to initial values to start loading from start with clean state
     */
    abstract fun resetState()

    /**
     * Hook for content sources to handle reset of their state.
     *
     * Default behaviour does nothing
     */
    open fun onReset() {
    }

    /**
     * Parses article json objects as specified in [app.api.ArticleRequests] and loads additional details for those items
     * which type requires it
     *
     * @param articles [JsonArray] of article objects in json format to be parsed
     * @return [Single<List<ArticleItem>>] containing prepared data for loaded features
     */
    fun parseArticles(articles: JsonArray): Single<List<ArticleItem>> {
        return fetchArticles(articles, createParams())
    }

    /**
     * Removes specified by identifier article from collection and notifies change listener about that change
     *
     * @param articleId [String] containing identifier of article to be removed
     */
    fun removeById(articleId: String) {
        // Removes at most one item, the first matching card or placeholder. Removing inside the
        // index loop only works because the loop ends right after.
        for (index in loadedData.indices) {
            val articleItem = loadedData[index]
            if (articleItem is ArticleCardModel) {
                val article = articleItem.article
                if (articleId == article.getDisplayId()) {
                    // The article is removed before notifyChanged so the dispatched list no longer
                    // contains it.
                    loadedArticles.remove(article)
                    notifyChanged()
                    loadedData.removeAt(index)
                    return
                }
            }
            if (articleItem is Placeholder && articleItem.payload.id == articleId) {
                loadedData.removeAt(index)
                break
            }
        }
    }

    /**
     * Loads required items using [loadItems] and insert loaded items into source collection
     */
    fun loadWithCallbacks(): Observable<List<ArticleItem>> {
        return loadItems()
            .map(ChainedFunction(this, 2) as Function<List<ArticleItem>, List<ArticleItem>>)
            .flatMap(TaskAdapter(this, 2) as Function<List<ArticleItem>, ObservableSource<List<ArticleItem>>>)
            .map(FeedInserter(this, true))
    }

    /**
     * Loads additional details for items specified in [data]
     *
     * @param data [List<ArticleItem>] item payloads to load additional data for it
     * @return [Observable<List<ArticleItem>>] with loaded details
     */
    open fun prefetchDetails(data: List<ArticleItem>): Observable<List<ArticleItem>> {
        val ids = HashSet<String>()

        // Every loaded card is reported to the article listeners, even when no extra request
        // follows.
        for (item in data) {
            if (item is ArticleCardModel) {
                val article = item.article

                listeners.forEach { it.onArticleLoaded(article) }

                // Collects issue ids from sectionItems that have no entry yet in extraList. Only
                // those are fetched.
                article.extraList?.let {
                    article.sectionItems.forEach { sub ->
                        if (it.none { it.defaultTitle == sub.issueId })
                            ids.add(sub.issueId)
                    }
                }
            }
        }

        // Without missing ids or a passing network check, the data is emitted unchanged.
        return if (ids.isNotEmpty() && NetworkUtils.notifyIfStateChanged()) {
            requestArticles(ids, createParams())
                .map(RelatedArticlesMerger(this, data)).toObservable()
        } else {
            Observable.just(data)
        }
    }

    /**
     * Propagates call of callback specified in [pageCallback] only if it is set
     *
     * @param articles [JsonArray] json array containing data objects of loaded articles
     * @param articleOfPage [Int] amount of loaded articles
     * @param pageNumber [Int] number of page which was loaded
     */
    open fun notifyCallback(articles: JsonArray, articleOfPage: Int, pageNumber: Int) {
        pageCallback?.run {
            // Exceptions thrown by the page callback are logged and swallowed so loading
            // continues.
            try {
                this.apply(articles, articleOfPage, pageNumber)
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
        }
    }

    fun clearItems() {
        loadedData.clear()
        loadedArticles.clear()
    }

    /**
     * Manually specifies which language content should be loaded.
     *
     * @param lang [String] code of required language
     */
    fun setLanguage(lang: String?) {
        translationIso = lang
        // Resets state so the next load starts over in the new language.
        resetState()
    }

    fun notifyChanged() {
        changeListener?.run {
            // A copy of loadedArticles is dispatched, so later edits do not change the event.
            ArrayList(loadedArticles).let {
                dispatch(ArticlesLoaded(it))
            }
        }
    }

    /**
     * Adds object responsible for article related events and provide corresponding callbacks
     *
     * @param listener [ArticleListener] to be added
     */
    fun addListener(listener: ArticleListener) {
        listeners.add(listener)
    }

    /**
     * Insert specified items into source collection
     *
     * @param data [List<ArticleItem>] data to be inserted into source collection
     */
    open fun addItems(data: List<ArticleItem>) {
        // Appends; existing items are kept and no duplicate check is made.
        loadedData.addAll(data)
    }

    open fun setService(service: Service?) {
        this.service = service
    }

    fun mapResults(data: Single<JsonArray>): Single<List<ArticleItem>> {
        @Suppress("UNCHECKED_CAST")
        return data.map(JsonListParser(ItemParser(), 3) as Function<JsonArray, List<ArticleItem>>)
    }

    /**
     * Writes the "language" entry into the caller's map itself, since the cast does not copy it.
     */
    fun requestArticles(ids: Set<String>, extra: HashMap<String, String>): Single<JsonElement> {
        // The translation language may be absent, the map accepts null values
        @Suppress("UNCHECKED_CAST")
        (extra as HashMap<String, String?>)["language"] = translationIso

        return ArticleRequests.getItems(
            service,
            ids,
            getSourceName(),
            extra
        )
    }

    /**
     * Callback notified when the loaded articles of the source change
     */
    interface ChangeListener {
        fun dispatch(event: ArticlesLoaded)
    }

}
