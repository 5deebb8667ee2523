/*
 * Feed source that pages through search results for an AdvSearchQuery. Online, loadItems asks for
 * 20 results at the current offset, by relevance, and hands them to PagedFeedMapper. Offline, it
 * falls back to FullTextSearchTask. offset and hasMore hold the paging position, and resetState
 * clears them.
 */
package app.feed

import app.api.ArticleSorting
import app.api.JsonExtractor
import app.api.buildSearchRequest
import app.di2.AppComponent2
import app.ui.NetworkUtils
import com.google.gson.JsonArray
import com.evsanor.pressreader.android.core.Service
import app.search.AdvSearchQuery
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function
import com.google.gson.JsonElement
import io.reactivex.schedulers.Schedulers
import app.feed.items.ArticleItem

/**
 * [Source implementation] Provides search results  for [AdvSearchQuery]
 */
class SearchSource(
    service: Service?,
    @JvmField val params: AdvSearchQuery
) : BaseSource(service) {

    @JvmField
    var offset = 0

    @JvmField
    var hasMore = false

    override fun getSourceName() = "search"

    override fun hasMoreItems() = hasMore

    override fun createParams() = SearchParams()

    /**
     * Only results with a non-null RegionId take part: that value is copied into Id, Type is set
     * to 1 to match the fields the base class reads, and ids collects them for a single batch
     * request.
     */
    override fun fetchArticles(articles: JsonArray, extra: HashMap<String, String>): Single<List<ArticleItem>> {
        val ids: HashSet<String> = HashSet()
        articles.forEach {
            val item = it.asJsonObject
            if (item.get("RegionId") != null && !item.get("RegionId").isJsonNull) {
                val regionId = item.get("RegionId").asString
                item.addProperty("Id", regionId)
                item.addProperty("Type", 1)
                ids.add(regionId)
            }
        }
        return mapResults(
            requestArticles(ids, extra)
                .subscribeOn(Schedulers.io())
                .map(JsonExtractor.ARTICLES_EXTRACTOR as Function<JsonElement, JsonArray>)
        )
    }

    override fun loadItems(): Observable<List<ArticleItem>> {
        // Both checks must pass for a network search; otherwise the local FullTextSearchTask runs.
        return if (NetworkUtils.notifyIfStateChanged() && !AppComponent2.get().appState.isOffline()) {
            buildSearchRequest(params, 20, offset, ArticleSorting.Relevance)
                .subscribeOn(Schedulers.io())
                .flatMapObservable(PagedFeedMapper(this, 0))
        } else {
            Observable.fromCallable(FullTextSearchTask(this))
        }
    }

    override fun resetState() {
        hasMore = false
        offset = 0
    }

    /**
     * Used as the extra map in requestArticles, which adds a language entry on top of these two
     * fixed entries.
     */
    class SearchParams : HashMap<String, String>() {
        init {
            put("socialInfoArticles", "")
            put("comment", "LatestByAll")
        }
    }
}
