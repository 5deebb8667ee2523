/*
 * Holds the state of a publication list and picks one of three loading paths from the current
 * filter. A book catalog is searched page by page through the book repository with RxJava. A
 * filter with categories loads the service's page through servicePublicationsLoader. Otherwise, a
 * text search runs through searchLoader. Book pages become PublicationsState values in
 * searchResults, and each successful page also starts a co-branding load into dalraVanState.
 * onCleared disposes the gathered subscriptions and releases both loaders.
 */
package app.catalog.books

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.dalravan.DalraVanConfigurationItem
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.books.model.BookPagedResult
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import app.config2.AppConfiguration
import app.catalog.filters.FilterOptions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import loaders.BaseLiveDataLoader
import app.catalog.PublicationsSearchViewModel
import account.store.BookRepository
import app.ui.Resource
import app.ui.ResourceProvider
import app.api.MyNewspapersRepository
import app.di2.AppComponent2
import app.logging.ErrorLogger
import usecases.GetCoBrandingUseCases

class PublicationsListViewModel(
    private val booksRepository: BookRepository,
    internal val resourcesManager: ResourceProvider,
    internal val getDalraVanUseCases: GetCoBrandingUseCases,
    appConfiguration: AppConfiguration
) : PublicationsViewModelBase(), CountryListener {
    /**
     * When null, isBookCatalog and hasFilterCriteria are both false. loadSearchResults then sets
     * LoadingState and starts no request.
     */
    internal var filter: NewspaperFilter? = null
    var compactView: Boolean? = null
    var hasFilter: Boolean? = null
    var lastQuery: String? = null
    lateinit var searchResult: LiveData<Resource<PublicationsState>>
    var nextPageToken: String? = null

    internal val searchLoader = PublicationsSearchViewModel(withRegions = true, useCache = true)

    private val navigationEvents = MutableLiveData<FilterOptions>()
    internal val uiState = MutableLiveData<CountryListener.State>()
    internal val searchResults = MutableLiveData<Resource<PublicationsState>>()

    internal val disposables = CompositeDisposable()

    /**
     * Computed on the first read only, so later changes to the filter or the service do not change
     * it. refresh uses this cached pair, while loadPublications calls getServiceQuery again.
     */
    val serviceQuery by lazy { getServiceQuery() }

    val featureEnabled = appConfiguration.features.enabled

    override val items: LiveData<CountryListener.State>
        get() = uiState

    override val name: MutableLiveData<FilterOptions>
        get() = navigationEvents

    var query = ""

    /**
     * Disposing stops pending book requests, so their callbacks no longer write to searchResults.
     */
    override fun onCleared() {
        disposables.dispose()

        searchLoader.cancelAll()
        servicePublicationsLoader.release()
    }

    internal val servicePublicationsLoader = BaseLiveDataLoader<NewspaperFilter, Pair<Service, String>>()

    internal val dalraVanState = MutableLiveData<DalraVanConfigurationItem>()

    /**
     * A compact view turns off bookmarking and the notify-me option, and a null compactView counts
     * as not compact. Null data gives an empty list.
     */
    internal fun toHubItems(resource: Resource<List<CatalogItem>>): List<HubItemView<*>> = resource.data?.map {
        val isBookmarkable = compactView?.not() ?: true
        val hasNotifyMeOption = isBookmarkable
        HubItemView.Publication(HubItem.Newspaper(it, isBookmarkable = isBookmarkable, hasNotifyMeOption = hasNotifyMeOption))
    }.orEmpty()

    /**
     * Without a current service, returns null. With no categories, uses the single category and
     * returns null if that is also missing. Otherwise joins the categories with commas, so
     * ["a","b"] gives "a,b".
     */
    internal fun getServiceQuery(): Pair<Service, String>? {
        val service = AppComponent2.get().serviceManager.currentService ?: return null

        val filterCountOrCategory = if (filter?.categories.isNullOrEmpty()) {
            filter?.category ?: return null
        } else {
            filter?.categories?.joinToString(",") ?: ""
        }

        return service to filterCountOrCategory
    }

    internal fun isBookCatalog(): Boolean = filter?.publicationType == CatalogItem.PublicationType.Book
    /**
     * True when a single category is set or the categories list is non-empty.
     */
    internal fun hasFilterCriteria(): Boolean = filter?.category != null || filter?.categories.isNullOrEmpty()?.not() ?: false

    /**
     * A null pageToken means the first page. previous is read before LoadingState overwrites it,
     * so later pages can reuse its categories and countries.
     */
    internal fun loadSearchResults(pageToken: String?) {
        val previous = searchResults.value
        val results = searchResults
        // Set only inside filter?.let, so a disposable is added only when a request was made.
        var disposable: ConsumerSingleObserver<BookPagedResult>? = null
        results.value = Resource.LoadingState()

        filter?.let { itFilter ->
            val request = booksRepository.searchBooks(itFilter, pageToken, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            val observer = ConsumerSingleObserver<BookPagedResult>({ result ->
                val hasMore = result.nextPage != null
                val content = result.books.map { HubItemView.Book(HubItem.SingleBook(it)) }
                // items holds only this page's books, plus a trailing Loader when nextPage is
                // non-null.
                val items = content + (if (hasMore) listOf(HubItemView.Loader()) else emptyList())
                // The first page reads the "categories" array from the aggregates. Later pages
                // copy the categories from previous, but only if previous was a SuccessState;
                // otherwise the list is empty. Countries follow the same rule.
                val cats = if (pageToken == null) {
                    result.aggregates?.getAsJsonArray("categories")?.toList().orEmpty()
                } else {
                    (previous as? Resource.SuccessState<PublicationsState>)?.data?.categories.orEmpty()
                }
                val countries = if (pageToken == null) {
                    result.aggregates?.getAsJsonArray("countries")?.toList().orEmpty()
                } else {
                    (previous as? Resource.SuccessState<PublicationsState>)?.data?.countries.orEmpty()
                }
                // The filter is read again when the result arrives. If it is null by then, no
                // state is set and no co-branding load starts, but nextPageToken is still updated.
                filter?.let { itFilter ->
                    val state = PublicationsState(itFilter, items, emptyList<Any>(), emptyList<Any>(), cats, null, null, countries, if (pageToken == null) 0 else result.books.size)
                    searchResults.value = Resource.SuccessState(state, false)

                    viewModelScope.launch(Dispatchers.IO) {
                        DalraVanLoader(this@PublicationsListViewModel).loadDalraVan()
                    }
                }
                nextPageToken = result.nextPage
            }, { error ->
                searchResults.value = Resource.ErrorState(error.message.orEmpty(), true)
                nextPageToken = pageToken
            })
            disposable = observer
            request.subscribe(observer)
        }

        disposable?.let { disposables.add(it) }
    }

    fun loadPublications(text: String?) {
        // A book catalog ignores text and always loads the first page.
        if (isBookCatalog()) {
            loadSearchResults(null)
            return
        }

        if (hasFilterCriteria()) {
            // If the filter has criteria but getServiceQuery returns null, nothing is loaded.
            getServiceQuery()?.let { servicePublicationsLoader.observeFirstPage(it, null) }
        } else {
            searchLoader.search(text.orEmpty())
        }
    }

    /** The list shows titles with their issues (their latest issue's cover). */
    var haveIssues: Boolean? = null

    val booksCatalog: Boolean
        get() = isBookCatalog()

    /** Loads the list again: the filter's page of the service, its books, or its search. */
    override fun refresh() {
        // When the cached serviceQuery is null, the code falls through to loadPublications, which
        // computes the query again.
        val query = serviceQuery
        when {
            isBookCatalog() -> loadSearchResults(null)
            hasFilterCriteria() && query != null -> servicePublicationsLoader.refresh(query)
            else -> loadPublications(searchLoader.filter.searchText)
        }
    }

    /** Marks the titles the reader follows on the service, as the service keeps them. */
    fun refreshFavorites() {
        val service = AppComponent2.get().serviceManager.currentService ?: return
        try {
            // blockingGet blocks the calling thread until the ids arrive. A RuntimeException is
            // logged, and any setMyNewspaper calls made before it stay in effect.
            val cids = MyNewspapersRepository().fetchMyNewspaperCids(service, null).blockingGet()
            cids.forEach { AppComponent2.get().catalogRepository.setMyNewspaper(it, service, true) }
        } catch (e: RuntimeException) {
            ErrorLogger.log(e)
        }
    }

    /** Loads the co-branding shown over the list; header is what the filter puts there. */
    suspend fun loadDalraVan(header: Any?) {
        DalraVanLoader(this).loadDalraVan()
    }
}
