package app.catalog

import app.data.PublicationRepository
import app.di2.AppComponent2
import app.paging.PageSize
import app.ui.Resource
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.publications.model.PublicationsSearchQuery
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult

/**
 * A helper responsible for managing user publication searches.
 */
class PublicationSearchManager {

    /**
     * 18 must match the full-page check in SearchResultHandler.
     */
    val searchOptions = PublicationRepository(PageSize(18))

    var filter = NewspaperFilters.defaultFilter()

    /**
     * Holds the results of the user's search.
     */
    val resultState = p1.n_2<Resource<PublicationsSearchResult>>()

    private val queryRelay = pq.b_2<PublicationsSearchQuery>()

    private var sorting: PublicationRepository.SearchSorting = PublicationRepository.SearchSorting.Relevance

    /**
     * A reference to [AppComponent2.catalogRepository]
     */
    val serviceLazy = lazy { AppComponent2.get().catalogRepository() }

    /**
     * A subscription that accepts the search queries.
     */
    private var querySubscription: kq.c_2

    private var loadDisposable: bq.g_2? = null

    private var searchDisposable: bq.g_2? = null

    init {
        // Starts idle, so clearResults on a fresh manager returns false.
        resultState.k(Resource.IdleState())

        // queries are debounced by 300 ms
        querySubscription = dq.x_2(queryRelay)
            .e(300L)
            .o(qq.a_2.b)
            .i(vp.a_2.a())
            .j(SearchQueryHandler(this)) as kq.c_2
    }

    /**
     * Stop any disposables
     */
    fun dispose() {
        // Each handle is disposed once and then cleared, so repeated calls do nothing.
        loadDisposable?.let {
            yp.b_2.dispose(it)
            loadDisposable = null
        }

        searchDisposable?.let {
            yp.b_2.dispose(it)
            searchDisposable = null
        }
    }

    /**
     * Resets the filter and clears the search results.
     */
    fun clearResults(): Boolean {
        // The filter is reset even when the results were already idle.
        filter = NewspaperFilters.defaultFilter()

        // Returns true only when the state actually changed.
        if (resultState.d() !is Resource.IdleState<*>) {
            resultState.k(Resource.IdleState())

            return true
        }

        return false
    }

    /**
     * Queues a search for the specified [query].
     *
     * @param query the users search query
     */
    fun search(
        query: String,
        sorting: PublicationRepository.SearchSorting,
    ) {
        // Nothing runs here; the query goes through the debounced subscription set up in init.
        queryRelay.p(PublicationsSearchQuery(query, sorting))
    }
}
