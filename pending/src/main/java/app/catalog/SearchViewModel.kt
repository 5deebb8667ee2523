package app.catalog

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.api.ApiConstants
import app.api.ArticleSorting
import app.api.SearchResults
import app.api.buildSearchRequest
import app.articles.ArticleItem
import app.di2.AppComponent2
import app.parsing.ArticleJsonParser
import app.search.AdvSearchQuery
import app.search.ArticlesSearchParams
import app.search.Suggestion
import app.catalog2.SuggestionItem
import app.ui.Resource
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * Holds the state of publication and article searches.
 *
 * Article and title queries are debounced before they are handled, and
 * fetched articles are split so that only full rows of [batchSize] are shown.
 */
class SearchViewModel(
    private val publicationsSearchRepository: PublicationSearchManager
) {
    private val disposables = CompositeDisposable()
    private val loadDisposables = CompositeDisposable()
    private val searchDisposables = CompositeDisposable()

    private val requestFactory = ApiConstants()
    private val publicationsModel = PublicationsSearchViewModel()
    private val startPage = 1
    private val pageSize = 18
    private val articleSearchSubject = PublishSubject.create<ArticlesSearchParams>()
    private val titleSearchSubject = PublishSubject.create<String>()
    private val overflowArticles = ArrayList<ArticleItem>()
    private val batchSize = 6
    private val debounceMillis = 300L
    private var searchDisposable: Disposable? = null
    private var titleDisposable: Disposable? = null

    var resultsLiveData = MutableLiveData<Resource<List<SearchResults.Item>>>()
    val articlesSearchLiveData = MutableLiveData<Resource<ArticlesSearchResult>>()
    lateinit var searchArticleParams: ArticlesSearchParams
    var publicationsSearchLiveData = MediatorLiveData<Resource<PublicationsSearchResult>>()
    var newspapersState: Resource<List<SuggestionItem>> = Resource.IdleState()
    var publicationsState: Resource<List<Suggestion>> = Resource.IdleState()
    var sortOrder = ArticleSorting.Relevance
    var continuationToken = 0
    var query = ""
    var queryTokens: ArrayList<String>? = null
    var countsLiveData = publicationsSearchRepository.resultState

    init {
        publicationsSearchRepository.filter = NewspaperFilters.default()
        articlesSearchLiveData.value = Resource.IdleState()
        // Newspapers not in the library are dropped from success results, and the result is
        // rebuilt around the filtered list. Other states are forwarded unchanged.
        publicationsSearchLiveData.addSource(publicationsModel.resultsLiveData) {
            // Null newspaper data becomes an empty success list.
            if (it is Resource.SuccessState && it.data.newspapers is Resource.SuccessState) {
                val subscribedItems = AppComponent2.instance().libraryManager().items()
                val newspapers = Resource.SuccessState(
                    it.data.newspapers.data?.filter { item ->
                        subscribedItems.any { subscribed ->
                            subscribed.cid == item.cid
                        }
                    } ?: emptyList(),
                    false
                )
                val result = PublicationsSearchResult(
                    it.data.filter,
                    newspapers,
                    it.data.countries,
                    it.data.categories,
                    it.data.languages,
                    it.data.regions,
                    it.data.customCategories
                )
                publicationsSearchLiveData.value = Resource.SuccessState(result, false)
            } else {
                publicationsSearchLiveData.value = it
            }
        }

        // Only the last params within 300 ms reach the handler, so fast typing triggers one
        // search. Results are delivered on the main thread so the handler can set LiveData.
        articleSearchSubject.hide()
            .debounce(debounceMillis, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ArticleSearchHandler(this))
            .also { searchDisposable = it }

        // Title queries are debounced the same way as article searches.
        titleSearchSubject.hide()
            .debounce(debounceMillis, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SearchTextHandler(this))
            .also { titleDisposable = it }
    }

    /**
     * Rows hold batchSize articles, and a partial last row is held back in overflowArticles. With
     * 4 visible and 10 fetched, the total is 14 and the limit is 12. Items gets 8, and overflow
     * gets 2. With 6 visible and 6 fetched, the total is 12, a full multiple, so everything is
     * appended.
     */
    fun distributeArticles(
        items: MutableList<ArticleItem>,
        fetched: List<ArticleItem>
    ) {
        // Leftovers from the previous call are dropped here, not carried forward.
        overflowArticles.clear()
        if (fetched.isNotEmpty()) {
            val visibleCount = items.size
            val totalCount = visibleCount + fetched.size
            // Integer division rounds the total down to a multiple of batchSize. For example, 14 /
            // 6 * 6 = 12.
            val displayLimit = totalCount / batchSize * batchSize
            // If the limit does not exceed the visible count, everything is appended. For example,
            // 6 visible and 4 fetched gives a limit of 6, so a partial row is shown.
            if (displayLimit > visibleCount && displayLimit != visibleCount + fetched.size) {
                fetched.forEachIndexed { index, item ->
                    val position = index + visibleCount
                    if (position < displayLimit) {
                        items.add(item)
                    } else {
                        overflowArticles.add(item)
                    }
                }
            } else {
                items.addAll(fetched)
            }
        }
    }

    fun searchArticles(
        query: AdvSearchQuery,
        page: Int,
        limit: Int,
        sort: ArticleSorting
    ): Single<List<ArticleItem>> =
        buildSearchRequest(query, page, limit, sort)
            .toSingle()
            .map<List<ArticleItem>> { response: JsonElement ->
                val asJsonObject = response.asJsonObject
                val list = ArrayList<ArticleItem>()
                // The map runs on the io thread, so these fields are written there. A response
                // without a token keeps the previous value.
                if (asJsonObject.has("continuationToken")) {
                    continuationToken = asJsonObject.get("continuationToken").asInt
                }
                // The typed text comes first, followed by the tokens the server derived from it
                val tokens = arrayListOf(searchArticleParams.query.text)
                // searchArticleParams must be set before this map runs, or the lateinit read
                // throws. If queryTokens is missing or is not an array, only the typed text is
                // kept.
                if (asJsonObject.has("queryTokens")) {
                    val tokensElement = asJsonObject.get("queryTokens")
                    if (tokensElement != null && tokensElement.isJsonArray) {
                        tokens.addAll(tokensElement.asJsonArray.map { it.asString })
                    }
                }
                // The tokens are replaced on every response, not merged.
                queryTokens = tokens
                if (asJsonObject.has("items")) {
                    val itemsElement = asJsonObject.get("items")
                    if (itemsElement.isJsonArray && itemsElement.asJsonArray.size() > 0) {
                        val parser = ArticleJsonParser()
                        for (element in itemsElement.asJsonArray) {
                            // An element that fails to parse is logged and skipped, and the
                            // remaining elements are still parsed. A null parse result is skipped
                            // as well.
                            try {
                                val item = parser.parse(element.asJsonObject, true)
                                if (item != null) {
                                    list.add(item)
                                }
                            } catch (e: Throwable) {
                                Timber.tag("SearchRepository")
                                Timber.e(e)
                            }
                        }
                    }
                }
                // Missing or empty items yield an empty list, not an error.
                list
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
