/*
 * Drives title and article searches and exposes their states as LiveData. Title text goes to the
 * catalog repository at once and, after a debounce, to a library model whose results are narrowed
 * to titles in the reader's library. Article queries are debounced, then paged through
 * searchArticles, whose responses also update continuationToken and queryTokens. Each page passes
 * through distributeArticles so rows of batchSize stay full, with leftovers held in
 * overflowArticles for the next page. Recent queries persist in shared preferences. reset returns
 * to an empty search but keeps the subscriptions; clear tears everything down.
 */
package app.catalog

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.api.ApiConstants
import app.api.ArticleSorting
import app.api.SearchResults
import app.api.buildSearchRequest
import app.feed.items.ArticleItem
import app.di2.AppComponent2
import app.parsing.ItemParser
import app.search.AdvSearchQuery
import app.search.ArticlesSearchParams
import app.search.Suggestion
import app.catalog2.SuggestionItem
import app.ui.Resource
import app.ui.toLoading
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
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
    val disposables = CompositeDisposable()
    /**
     * Holds the current article page load. It is cleared before each new page, so a superseded
     * load cannot deliver.
     */
    private val loadDisposables = CompositeDisposable()
    /**
     * Holds the running suggestion request; updateInterests clears it so only the newest request
     * calls back.
     */
    private val searchDisposables = CompositeDisposable()

    private val requestFactory = ApiConstants()
    private val publicationsModel = PublicationsSearchViewModel()
    /** The service's suggestions for the current query, their texts, as the search opens. */
    val startPage: Observable<List<String>>
        get() = suggestionsRequest(10).map { list -> list.map { it.value } }.toObservable()
    /**
     * Articles requested per page, which is three rows of batchSize.
     */
    val pageSize = 18
    private val articleSearchSubject = PublishSubject.create<ArticlesSearchParams>()
    val titleSearchSubject = PublishSubject.create<String>()
    /**
     * Fetched articles that did not complete a row; the next page shows them first.
     */
    private val overflowArticles = ArrayList<ArticleItem>()
    private val batchSize = 6
    val debounceMillis = 300L
    /**
     * Subscriptions of the two debounced subjects; only clear disposes them.
     */
    private var searchDisposable: Disposable? = null
    private var titleDisposable: Disposable? = null

    var resultsLiveData = MutableLiveData<Resource<List<SearchResults.Item>>>()
    val articlesSearchLiveData = MutableLiveData<Resource<ArticlesSearchResult>>()
    lateinit var searchArticleParams: ArticlesSearchParams
    var publicationsSearchLiveData = MediatorLiveData<Resource<PublicationsSearchResult>>()
    var newspapersState: Resource<List<SuggestionItem>> = Resource.IdleState()
    var publicationsState: Resource<List<Suggestion>> = Resource.IdleState()
    var sortOrder = ArticleSorting.Relevance
    /**
     * Page token from the last article response that carried one; loadMoreArticles sends it to
     * fetch the next page.
     */
    var continuationToken = 0
    var query = ""
    /**
     * Typed text followed by the server's tokens, taken from the last article response.
     */
    var queryTokens: ArrayList<String>? = null
    var countsLiveData = publicationsSearchRepository.resultState

    /** Catalog titles found for the query; a full page is marked by the cached flag. */
    val publicationsResults: LiveData<Resource<PublicationsSearchResult>>
        get() = countsLiveData

    /** Titles found for the query among those in the reader's library. */
    val downloadedResults: LiveData<Resource<PublicationsSearchResult>>
        get() = publicationsSearchLiveData

    /** The reader's latest queries, newest first. */
    val recentQueries = MutableLiveData<Resource<List<Suggestion>>>()

    init {
        recentQueries.value = Resource.SuccessState(loadRecentQueries(), false)
        publicationsSearchRepository.filter = NewspaperFilters.createDefault()
        articlesSearchLiveData.value = Resource.IdleState()
        // Successful library results keep only newspapers whose cid matches an item in the library
        // catalog. For example, cids A, B and C checked against a library holding B give just B.
        // The other lists are copied unchanged. Loading, error, or non-success newspaper states
        // pass through as they are.
        publicationsSearchLiveData.addSource(publicationsModel.resultsLiveData) {
            if (it is Resource.SuccessState && it.data.newspapers is Resource.SuccessState) {
                val subscribedItems = AppComponent2.get().myLibraryCatalog.copyItems()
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

        // Only the last params after 300 ms of quiet run, always as a first page (token 0). They
        // are delivered on the main thread so LiveData can be set.
        articleSearchSubject.hide()
            .debounce(debounceMillis, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { params -> runArticleSearch(params, 0) }
            .also { searchDisposable = it }

        // The same debounce applies to title text; each value that survives it runs searchTitles.
        titleSearchSubject.hide()
            .debounce(debounceMillis, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { text -> searchTitles(text) }
            .also { titleDisposable = it }
    }

    /**
     * Starts the title searches for a query: the library one always, the catalog one when the
     * filters (countries, categories) are wanted too. A non-empty query is remembered as recent.
     */
    fun search(text: String, loadFilters: Boolean) {
        // Stored at once, so suggestion requests made before the debounce fires already use the
        // new text.
        query = text
        if (loadFilters) {
            // The catalog search is not debounced; only the library search below is.
            publicationsSearchRepository.search(text, publicationsSearchRepository.sorting)
        }
        titleSearchSubject.onNext(text)
    }

    private fun searchTitles(text: String) {
        publicationsModel.submitQuery(text)
        if (text.isNotEmpty()) {
            addRecentQuery(text)
        }
    }

    /** Queues an article search; only the last one within the debounce time runs. */
    fun searchArticles(params: ArticlesSearchParams) {
        searchArticleParams = params
        articleSearchSubject.onNext(params)
    }

    /** Fetches the next page of the current article search. */
    fun loadMoreArticles() {
        // There is nothing to continue before the first searchArticles call, and no second request
        // is sent while a page is loading.
        if (!this::searchArticleParams.isInitialized) return
        if (articlesSearchLiveData.value is Resource.LoadingState) return
        runArticleSearch(searchArticleParams, continuationToken)
    }

    /**
     * Runs one page of an article search. An empty query resets the results. The first page
     * replaces the shown articles, later pages are appended in full rows of batchSize.
     */
    private fun runArticleSearch(params: ArticlesSearchParams, token: Int) {
        searchArticleParams = params
        // Cancels any page still loading, so only this request can update the results.
        loadDisposables.clear()
        val text = params.query.text
        if (text.isEmpty()) {
            continuationToken = 0
            overflowArticles.clear()
            articlesSearchLiveData.value = Resource.IdleState()
            return
        }
        // A first page starts from nothing; a later page builds on the articles already shown.
        val shown = if (token == 0) ArrayList() else ArrayList(articlesSearchLiveData.value?.dataOrNull()?.items.orEmpty())
        // Articles held back from the previous page are shown first.
        val carried = if (token == 0) emptyList() else ArrayList(overflowArticles)
        val loadingState = articlesSearchLiveData.value.toLoading()
        articlesSearchLiveData.value = loadingState
        loadDisposables.add(
            searchArticles(params.query, token, pageSize, sortOrder)
                .subscribe({ fetched ->
                    if (articlesSearchLiveData.value === loadingState) {
                        val items = ArrayList<ArticleItem>(shown)
                        // With batchSize 6: 12 shown, plus 2 carried and 18 fetched, gives 32. So
                        // 18 are added to reach 30, and 2 are held back.
                        distributeArticles(items, carried + fetched)
                        // Stop at the limit of the search; a page with nothing new ends it too.
                        val hasMore = fetched.isNotEmpty() && items.size < params.limit
                        // The list is cut to params.limit and carries the continuationToken that
                        // searchArticles has just stored.
                        articlesSearchLiveData.value = Resource.SuccessState(
                            ArticlesSearchResult(items.take(params.limit), continuationToken, text),
                            hasMore
                        )
                    }
                }, { error ->
                    Timber.tag("SearchRepository")
                    Timber.e(error)
                    if (articlesSearchLiveData.value === loadingState) {
                        // Replaces the loading state with its error form only if nothing newer has
                        // taken over.
                        articlesSearchLiveData.value = loadingState.error("", true)
                    }
                })
        )
    }

    /**
     * Loads up to count query suggestions for the current query. The callback gets the loading
     * state first and then the result.
     */
    fun updateInterests(count: Int, callback: (Resource<List<Suggestion>>) -> Unit) {
        val service = AppComponent2.get().serviceManager.currentService
        // Without a current service the callback gets only an error state, with no loading state
        // before it.
        if (service == null) {
            publicationsState = publicationsState.error("", true)
            callback(publicationsState)
            return
        }
        publicationsState = publicationsState.loading()
        callback(publicationsState)
        // Cancels the previous suggestion request so a late answer cannot overwrite this one.
        searchDisposables.clear()
        searchDisposables.add(
            suggestionsRequest(count)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    publicationsState = publicationsState.success(it)
                    callback(publicationsState)
                }, {
                    // A throwable without a message yields an empty error text.
                    publicationsState = publicationsState.error(it.message.orEmpty(), true)
                    callback(publicationsState)
                })
        )
    }

    /** Up to count of the service's suggestions for the current query (none without a service). */
    private fun suggestionsRequest(count: Int): Single<List<Suggestion>> {
        val service = AppComponent2.get().serviceManager.currentService ?: return Single.just(emptyList())
        // Sends the current query and count as Query and Limit on the io scheduler. A response
        // that is not a JSON array yields an empty list, and null elements are skipped.
        return RestRequest(service, "v2/search/suggestions")
            .addQueryParameter("Query", query)
            .addQueryParameter("Limit", count.toString())
            .get()
            .map { json ->
                val list = ArrayList<Suggestion>()
                if (json.isJsonArray) {
                    json.asJsonArray.forEach { if (!it.isJsonNull) list.add(Suggestion(it.asString)) }
                }
                list as List<Suggestion>
            }
            .subscribeOn(Schedulers.io())
    }

    /** Forgets the query and every result, as for a new search. */
    fun reset() {
        query = ""
        continuationToken = 0
        queryTokens = null
        overflowArticles.clear()
        // Only running loads are cancelled. The debounced subscriptions stay, so new searches
        // still run after reset.
        loadDisposables.clear()
        searchDisposables.clear()
        publicationsSearchRepository.clearResults()
        publicationsModel.resetResults()
        articlesSearchLiveData.value = Resource.IdleState()
        publicationsState = Resource.IdleState()
        newspapersState = Resource.IdleState()
    }

    /** Stops every search for good; the model is not used afterwards. */
    fun clear() {
        disposables.clear()
        loadDisposables.clear()
        searchDisposables.clear()
        // Unlike reset, this stops the debounced subjects, so queued searches never run
        // afterwards.
        searchDisposable?.dispose()
        titleDisposable?.dispose()
        publicationsModel.cancelAll()
        publicationsSearchRepository.dispose()
    }

    private fun preferences() =
        AppComponent2.get().appContext.getSharedPreferences("search_history", Context.MODE_PRIVATE)

    /**
     * The history is one newline-joined string. Empty pieces are dropped, and a missing key gives
     * an empty list.
     */
    private fun loadRecentQueries(): List<Suggestion> =
        preferences().getString(RECENT_QUERIES, null)
            ?.split('\n')
            ?.filter { it.isNotEmpty() }
            ?.map { Suggestion(it) }
            .orEmpty()

    private fun addRecentQuery(text: String) {
        // Moves text to the front, drops its older copy and keeps at most 10. For example, adding
        // a to b, a, c gives a, b, c.
        val queries = (listOf(text) + loadRecentQueries().map { it.value }.filter { it != text })
            .take(MAX_RECENT_QUERIES)
        preferences().edit().putString(RECENT_QUERIES, queries.joinToString("\n")).apply()
        recentQueries.value = Resource.SuccessState(queries.map { Suggestion(it) }, false)
    }

    /**
     * Appends fetched articles to items and holds back in overflowArticles those past the last
     * full row of batchSize. Everything is appended when the total already ends on a full row, or
     * when no full row lies beyond the visible items. For example, 4 visible plus 1 fetched gives
     * a limit of 0, so the one is shown. 4 visible plus 10 fetched gives a limit of 12, so 8 are
     * added and 2 are held back.
     */
    fun distributeArticles(
        items: MutableList<ArticleItem>,
        fetched: List<ArticleItem>
    ) {
        // Cleared first, so only the tail of this call is held back; empty input leaves nothing
        // held.
        overflowArticles.clear()
        if (fetched.isNotEmpty()) {
            val visibleCount = items.size
            val totalCount = visibleCount + fetched.size
            val displayLimit = totalCount / batchSize * batchSize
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

    /**
     * Fetches and parses one page of articles, delivered on the main thread. buildSearchRequest
     * takes the limit before the page. As a side effect, the response updates continuationToken
     * when it carries one and always replaces queryTokens.
     */
    fun searchArticles(
        query: AdvSearchQuery,
        page: Int,
        limit: Int,
        sort: ArticleSorting
    ): Single<List<ArticleItem>> =
        buildSearchRequest(query, limit, page, sort)
            .map<List<ArticleItem>> { response: JsonElement ->
                val asJsonObject = response.asJsonObject
                val list = ArrayList<ArticleItem>()
                // A response without this field leaves the previous token in place.
                if (asJsonObject.has("continuationToken")) {
                    continuationToken = asJsonObject.get("continuationToken").asInt
                }
                // The typed text comes first, followed by the tokens the server derived from it
                val tokens = arrayListOf(query.text)
                // If queryTokens is missing or is not an array, only the typed text is
                // kept.
                if (asJsonObject.has("queryTokens")) {
                    val tokensElement = asJsonObject.get("queryTokens")
                    if (tokensElement != null && tokensElement.isJsonArray) {
                        tokens.addAll(tokensElement.asJsonArray.map { it.asString })
                    }
                }
                queryTokens = tokens
                // Missing, non-array or empty items give an empty list, which runArticleSearch
                // reads as the end of the results.
                if (asJsonObject.has("items")) {
                    val itemsElement = asJsonObject.get("items")
                    if (itemsElement.isJsonArray && itemsElement.asJsonArray.size() > 0) {
                        val parser = ItemParser()
                        for (element in itemsElement.asJsonArray) {
                            // An element that fails to parse is logged and skipped, and elements
                            // parsed to null are dropped too. So the list can be shorter than the
                            // page.
                            try {
                                val item = parser.parse(element.asJsonObject, true)
                                if (item != null) {
                                    list.add(item)
                                }
                            } catch (e: Throwable) {
                                // Timber.tag sets the tag for the next log call only.
                                Timber.tag("SearchRepository")
                                Timber.e(e)
                            }
                        }
                    }
                }
                list
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    companion object {
        // Preferences key of the newline-joined history; MAX_RECENT_QUERIES caps how many entries
        // it keeps.
        private const val RECENT_QUERIES = "recent_queries"
        private const val MAX_RECENT_QUERIES = 10
    }
}
