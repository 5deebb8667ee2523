/*
 * A view model for a search screen that sends one query to several sections (publications,
 * articles, topics and books) and exposes each section's state as LiveData for the screen to
 * observe. Publication results arrive on two repository streams, downloaded and catalog, and a
 * MediatorLiveData set up in init merges them. Article suggestions are combined with recent
 * queries in the same way. Topics and books are fetched with RxJava on the io scheduler and
 * delivered on the main thread. Each of those sections has its own CompositeDisposable, so a new
 * search cancels only that section's pending work. resetSearch sends empty queries everywhere, and
 * onCleared disposes pending work and clears the repository.
 */
package app.catalog.books

import account.store.BookRepository
import account.store.InterestsManager
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.catalog.SearchViewModel as SearchRepository
import app.catalog2.SuggestionItem
import app.ui.Resource
import app.ui.ResourceProvider
import app.logging.ErrorLogger
import app.ui.isError
import app.ui.isLoading
import app.ui.isSuccess
import app.ui.toLoading
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.core.catalog.books.model.Book
import catalog2.Interest
import com.evsanor.pressreader.android.publications.adapter.PublicationsAdapter
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection
import app.config2.AppConfiguration
import app.di2.AppComponent2
import display.DisplayUtils
import androidx.lifecycle.LiveData
import app.article.model.Tag
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import app.search.AdvSearchQuery
import app.search.ArticlesSearchParams
import app.search.Suggestion
import java.util.concurrent.TimeUnit

/**
 * appConfiguration is only read while the object is built, for showDownloaded, filterDisabled and
 * loadingState; it is not kept as a field.
 */
class SearchViewModel(
    val searchRepository: SearchRepository,
    private val booksRepository: BookRepository,
    appConfiguration: AppConfiguration,
    private val resourcesManager: ResourceProvider,
) : ViewModel() {

    var publicationsLoadingFlag: LiveData<Resource<Boolean>>? = null
    var articlesLoadingFlag: LiveData<Resource<Boolean>>? = null
    var interestsManager: InterestsManager? = null
    var hasSearched: Boolean? = null
    private var lastBooksPage: String? = null

    /**
     * Read once at construction, so a book repository that loads later does not change it, and
     * resetSearch keeps skipping books for the life of this instance.
     */
    val booksAvailable: Boolean = booksRepository.hasLoaded()

    val publicationsMutable = MutableLiveData<PublicationsAdapter.BooksSection>()
    val publications = MutableLiveData<PublicationsAdapter.BooksSection>()

    var cleared = MediatorLiveData<Boolean>()

    var articlesResult = MutableLiveData<Resource<List<SuggestionItem>>>()
    var articlesMutable = MutableLiveData<Resource<List<Suggestion>>>()

    private val pageSize = 10

    val suggestions = MediatorLiveData<Resource<List<SuggestionItem>>>()

    private val searchEnabled = true

    val booksMutable = MutableLiveData<Boolean>()

    val topicsMutable = MutableLiveData<Resource<List<Interest>>>()
    val booksResult = MutableLiveData<Resource<List<Book>>>()

    private var lastQuery: String = ""

    val homeSectionMutable = MutableLiveData<HomeFeedSection>()
    val queryMutable = MutableLiveData<String>()
    val bookMutable = MutableLiveData<Book>()

    var articlesParamsA = MutableLiveData<Any?>()
    var articlesParamsB = MutableLiveData<Any?>()

    private val selectedPublications = ArrayList<CatalogItem>()

    val isLoading = MediatorLiveData<Boolean>()
    val showBooks = MutableLiveData<Boolean>()
    val wasCleared = MutableLiveData<Boolean>()

    val loadingFlag = MediatorLiveData<Resource<Boolean>>()
    val topicsLoadingFlag = MediatorLiveData<Resource<Boolean>>()
    val booksLoadingFlag = MediatorLiveData<Resource<Boolean>>()

    private val booksPageSize = 20
    /**
     * Copied from the repository when the view model is built, not re-read on later searches.
     */
    private val articlesPageSize = searchRepository.pageSize
    /**
     * Every article search started through searchArticles carries this limit of 72.
     */
    private val articlesLimit = 72

    var searchQuery: String = ""
    var pendingQuery: String = ""

    /**
     * One disposable container per section, so searchBooks or searchTopics can cancel its own
     * earlier request without touching the other sections.
     */
    private val articlesDisposables = CompositeDisposable()
    private val topicsDisposables = CompositeDisposable()
    private val booksDisposables = CompositeDisposable()

    val showDownloaded = appConfiguration.search.showDownloaded
    val filterDisabled = !appConfiguration.publicationSettings.filtersEnabled

    /**
     * Emptied by resetSearch.
     */
    val interestCache = LinkedHashMap<Any, Any>()

    /**
     * Turns a search result into a plain state; an empty result becomes an error naming the query.
     */
    private fun toSearchState(resource: Resource<List<*>>?): Resource<Boolean> {
        // Idle counts as loading. A loading state that still carries earlier data reports success,
        // so the screen keeps its content. Every error produced here is passed false as its fatal
        // flag.
        return when (resource) {
            is Resource.IdleState -> Resource.LoadingState()
            is Resource.LoadingState -> if (resource.data == null) {
                Resource.LoadingState()
            } else {
                Resource.SuccessState(true, false)
            }

            is Resource.ErrorState -> Resource.ErrorState(resource.message, false)
            is Resource.SuccessState -> if (resource.data.isEmpty()) {
                // For example, a finished search with no items gives the error_searching text
                // formatted with the repository's current query.
                Resource.ErrorState(
                    String.format(resourcesManager.getString(R.string.error_searching), searchRepository.query),
                    false
                )
            } else {
                Resource.SuccessState(true, false)
            }

            else -> Resource.SuccessState(true, false)
        }
    }

    /**
     * Combines the downloaded and the catalog publication results, downloaded ones first.
     */
    private fun mergePublications(): Resource<PublicationsSearchResult>? {
        var downloaded = searchRepository.downloadedResults.value
        val catalog = searchRepository.publicationsResults.value
        // Returns the downloaded state unchanged only when both sides are errors. If either side
        // is still null, idle or loading, the result is Loading when at least one side is non-null
        // and not idle, otherwise Idle. For example, downloaded Success with catalog Loading gives
        // Loading, and both null gives Idle.
        if (downloaded?.isError != true || catalog?.isError != true) {
            if (downloaded?.isSuccess != true && downloaded?.isError != true ||
                catalog?.isSuccess != true && catalog?.isError != true
            ) {
                downloaded = if (downloaded != null && downloaded !is Resource.IdleState ||
                    catalog != null && catalog !is Resource.IdleState
                ) {
                    Resource.LoadingState()
                } else {
                    Resource.IdleState()
                }
            } else {
                // The list is a field reused across calls, so it is cleared first; otherwise
                // titles from an earlier downloaded result would stay in the merge.
                selectedPublications.clear()
                downloaded?.data?.newspapers?.data?.let { selectedPublications.addAll(it) }
                val catalogResult = catalog?.data
                // Catalog items equal to a downloaded one are dropped, then the downloaded items
                // go in front. For example, downloaded [A, B] and catalog [B, C] give [A, B, C]. A
                // side without data adds nothing.
                val merged = (catalogResult?.newspapers?.data ?: emptyList())
                    .filter { !selectedPublications.contains(it) }
                    .toMutableList()
                merged.addAll(0, selectedPublications)
                // Without a catalog result the default filters are used and the country, category
                // and language lists are empty.
                val filter = catalogResult?.filter ?: NewspaperFilters.createDefault()
                downloaded = Resource.SuccessState(
                    PublicationsSearchResult(
                        filter,
                        Resource.SuccessState(merged, false),
                        catalogResult?.countries ?: emptyList<Any>(),
                        catalogResult?.categories ?: emptyList(),
                        catalogResult?.languages ?: emptyList(),
                        catalogResult?.regions,
                        catalogResult?.customCategories
                    ),
                    catalog?.isCached == true
                )
            }
        }
        return downloaded
    }

    /**
     * Rebuilt whenever the loaded suggestions or the recent queries change. Only a successful
     * suggestions state produces items; an error is passed on with its fatal flag, and anything
     * else becomes Loading.
     */
    private fun buildSuggestions(): Resource<List<SuggestionItem>> {
        val loaded = articlesMutable.value
        val recent = searchRepository.recentQueries.value
        return when (loaded) {
            is Resource.SuccessState -> {
                val hasRecent = recent is Resource.SuccessState && recent.data.isNotEmpty()
                // Tablets show more entries per group
                val limit = if (DisplayUtils.isTablet()) 8 else 4
                val items = ArrayList<SuggestionItem>()
                // Each group gets its title only when it has entries. Suggestions are capped only
                // when recent queries exist, while recent queries are always capped. For example,
                // on a phone with 10 suggestions and 3 recent queries: title, 4 suggestions,
                // recent title, 3 recent. With no recent queries: title and all 10.
                if (loaded.data.isNotEmpty()) {
                    items.add(SuggestionItem.SuggestionsTitle)
                    if (hasRecent) {
                        items.addAll(loaded.data.take(limit).map { SuggestionItem.SuggestionEntry(it.value) })
                    } else {
                        items.addAll(loaded.data.map { SuggestionItem.SuggestionEntry(it.value) })
                    }
                }
                if (recent is Resource.SuccessState && recent.data.isNotEmpty()) {
                    items.add(SuggestionItem.RecentTitle)
                    items.addAll(recent.data.take(limit).map { SuggestionItem.RecentEntry(it.value) })
                }
                Resource.SuccessState(items, false)
            }

            is Resource.ErrorState -> Resource.ErrorState(loaded.message, loaded.isFatal)
            else -> Resource.LoadingState()
        }
    }

    /**
     * Clearing the disposables cancels any topics or books request still in flight, so no callback
     * writes to LiveData after the view model is gone.
     */
    override fun onCleared() {
        searchRepository.clear()
        articlesDisposables.clear()
        topicsDisposables.clear()
        booksDisposables.clear()
    }

    /**
     * Topics are reset only when showDownloaded is set, and books only when booksAvailable is
     * true. pendingQuery is emptied so a later searchPendingArticles cannot replay an old query.
     */
    fun resetSearch() {
        setQuery("", false)
        if (showDownloaded) {
            searchTopics("")
        }
        if (booksAvailable) {
            searchBooks("")
        }
        pendingQuery = ""
        searchArticles(AdvSearchQuery("", "Articles"))
        searchRepository.reset()
        interestCache.clear()
    }

    /**
     * A loading state that still holds data counts as loaded, so the screen can keep showing it
     * instead of a progress state.
     */
    fun isNullOrLoading(resource: Resource<*>?): Boolean {
        return resource == null || resource is Resource.IdleState || (resource.isLoading && resource.dataOrNull() == null)
    }

    /**
     * Asks the repository for pageSize (10) interests. Any state carrying data is shown as
     * success, a bare loading state marks loading, and an error becomes a fatal error with an
     * empty message.
     */
    fun loadInterests() {
        articlesMutable.value = articlesMutable.value.toLoading()
        searchRepository.updateInterests(pageSize) {
            it.data?.let { list ->
                articlesMutable.value = Resource.SuccessState(list, false)
            } ?: run {
                if (it is Resource.LoadingState) {
                    articlesMutable.value = articlesMutable.value.toLoading()
                } else if (it is Resource.ErrorState) {
                    articlesMutable.value = Resource.ErrorState("", true)
                }
            }
        }
    }

    fun loadTopics() {
        // Prevents a second page request while one is running; without it the same page could be
        // appended twice.
        if (topicsMutable.value is Resource.LoadingState) {
            return
        }
        // Does nothing when no interestsManager has been set. Inside run, pageSize refers to the
        // manager's page size, not this class's field.
        interestsManager?.run {
            val loadedTopics = topicsMutable.value?.data
            topicsMutable.value = topicsMutable.value?.loading()
            topicsDisposables.add(
                loadPage()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onTerminateDetach()
                    .subscribe(
                        {
                            // The new page is appended to the topics captured before loading. More
                            // pages are assumed when a full page came back; for example, 20 topics
                            // already loaded plus a page of 20 with a page size of 20 gives 40
                            // items, with more expected.
                            topicsMutable.value = Resource.SuccessState(
                                loadedTopics.orEmpty() + it,
                                it.size >= this.pageSize
                            )
                        },
                        { t ->
                            ErrorLogger.log(t)
                            topicsMutable.value = Resource.ErrorState(
                                resourcesManager.getString(R.string.error_contacting_server),
                                true
                            )
                        }
                    )
            )
        }
    }

    fun openInterest(interest: Interest) {
        // postValue lets this be called from any thread. The tag is built with a weight of 0.0.
        homeSectionMutable.postValue(HomeFeedSection(Tag(interest.id, interest.name, 0.0)))
    }

    fun searchArticles(query: AdvSearchQuery) {
        searchRepository.searchArticles(ArticlesSearchParams(query, articlesLimit))
    }

    fun searchPendingArticles() {
        // Runs the stored query once, then empties it so the same query is not searched again.
        if (pendingQuery.length > 0) {
            searchArticles(AdvSearchQuery(pendingQuery, "Articles"))
            pendingQuery = ""
        }
    }

    fun searchBooks(query: String) {
        // Cancels the previous book request, so a late result for an older query cannot overwrite
        // this one.
        booksDisposables.clear()
        lastBooksPage = null
        // An empty query becomes Idle without any request, and lastQuery is reset.
        if (query.isEmpty() == true) {
            lastQuery = ""
            booksResult.value = Resource.IdleState()
        } else {
            booksResult.value = Resource.LoadingState()
            booksDisposables.add(
                booksRepository.searchBookPage(query, booksPageSize, null)
                    .delay(searchRepository.debounceMillis, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onTerminateDetach()
                    .subscribe(
                        {
                            lastQuery = query.toCharArray().run { String(this) }
                            // Written only while booksResult still holds a value. More pages are
                            // reported when the response has a next page, and that page token is
                            // kept in lastBooksPage.
                            booksResult.value = booksResult.value?.let { _ ->
                                Resource.SuccessState(it.books, it.nextPage != null)
                            }
                            lastBooksPage = it.nextPage
                        }
                    ) {
                        ErrorLogger.log(it)
                        booksResult.value =
                            Resource.ErrorState(resourcesManager.getString(R.string.error_contacting_server), true)
                    }
            )
        }
    }

    fun searchTopics(query: String) {
        // Returns before touching any state when no interestsManager has been set.
        val manager = this.interestsManager ?: return
        topicsDisposables.clear()
        topicsMutable.value = Resource.LoadingState()
        topicsDisposables.add(
            manager.searchTopics(query)
                .delay(searchRepository.debounceMillis, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe({ result ->
                    topicsMutable.value = topicsMutable.value?.let {
                        // Replaces the topic list rather than appending to it. More pages are
                        // expected when the result fills the manager's page size.
                        Resource.SuccessState(result, result.size >= manager.pageSize)
                    }
                }) { throwable ->
                    ErrorLogger.log(throwable)
                    topicsMutable.value = Resource.ErrorState(
                        resourcesManager.getString(R.string.error_contacting_server),
                        true
                    )
                }
        )
    }

    fun loadMoreArticles() {
        searchRepository.loadMoreArticles()
    }

    fun setQuery(query: String, loadFilters: Boolean) {
        // resetSearch passes false here, so an empty query does not ask the repository for
        // filters.
        searchRepository.search(query, loadFilters)
    }

    private fun processSearchResponse(resource: Resource<List<SuggestionItem>>) {
        // Same mapping as loadInterests: any data becomes success even while loading, and an error
        // becomes a fatal error with an empty message. An idle state without data leaves the value
        // as it is.
        resource.data?.run {
            articlesResult.value = Resource.SuccessState(this, false)
        } ?: run {
            when (resource) {
                is Resource.LoadingState -> {
                    articlesResult.value = articlesResult.value.toLoading()
                }

                is Resource.ErrorState -> {
                    articlesResult.value = Resource.ErrorState("", true)
                }

                else -> {}
            }
        }
    }

    /** Whether a query also searches the catalog (its filters), not only the reader's library. */
    val loadingState: Boolean? = appConfiguration.publicationSettings.filtersEnabled

    /** The reader's service is a premium one: an emptied query offers its suggestions again. */
    val hasPremium: Boolean
        get() = AppComponent2.get().serviceManager.currentService?.isPremium == true

    /** The section shown when the query changed, kept for the one shown next. */
    val publicationsSecondary = MutableLiveData<PublicationsAdapter.BooksSection>()

    /** The result sections show (C) and the suggestions give way (D): both while there is a query. */
    val sectionFlagC = MutableLiveData<Boolean>()
    val sectionFlagD = MutableLiveData<Boolean>()

    /** The titles found, those of the reader's library first. */
    val publicationsResult = MediatorLiveData<Resource<PublicationsSearchResult>>()

    /**
     * True only for LoadingState; idle, error and success all read as not loading.
     */
    val publicationsLoading = MediatorLiveData<Boolean>()

    /**
     * Exposes the suggestions mediator as read-only LiveData.
     */
    val suggestionsLiveData: LiveData<Resource<List<SuggestionItem>>>
        get() = suggestions

    /**
     * Runs after every property declared above it, so the mediators and repository streams it
     * wires already exist. Each source change recomputes the merge from the current value of both
     * streams, so an update on either side refreshes the combined result.
     */
    init {
        publicationsResult.addSource(searchRepository.downloadedResults) { publicationsResult.value = mergePublications() }
        publicationsResult.addSource(searchRepository.publicationsResults) { publicationsResult.value = mergePublications() }
        publicationsLoading.addSource(publicationsResult) { publicationsLoading.value = it is Resource.LoadingState }
        suggestions.addSource(articlesMutable) { suggestions.value = buildSuggestions() }
        suggestions.addSource(searchRepository.recentQueries) { suggestions.value = buildSuggestions() }
    }

    /** The search as a whole once there is a query and no section loads: toSearchState of what all sections [found]. */
    fun searchState(found: List<Any>): Resource<Boolean> {
        // Only the publications, articles and books sections are checked; topics are not. An idle
        // books section does not hold the state in loading.
        val sections = listOf(publicationsResult.value, searchRepository.articlesSearchLiveData.value, booksResult.value)
        if (searchRepository.query.isEmpty() || sections.any { it is Resource.LoadingState }) return Resource.LoadingState()
        // Wrapping found as a success lets toSearchState's empty check apply. For example, query
        // "x" with nothing found gives the error_searching message.
        return toSearchState(Resource.SuccessState(found, false))
    }

    /** The suggestions the service gave for the query, as the suggestions list shows them. */
    fun onSuggestionsLoaded(suggestions: List<String>) {
        // Replacing the value triggers buildSuggestions through the mediator registered in init.
        articlesMutable.value = Resource.SuccessState(suggestions.map { Suggestion(it) }, false)
    }
}
