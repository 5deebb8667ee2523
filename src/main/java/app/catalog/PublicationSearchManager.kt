package app.catalog

import app.data.PublicationRepository
import app.di2.AppComponent2
import app.ui.Resource
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.publications.model.PublicationsSearchQuery
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import androidx.lifecycle.MutableLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * A helper responsible for managing user publication searches.
 */
class PublicationSearchManager {

    /**
     * 18 must match the full-page check in SearchResultHandler.
     */
    val searchOptions = PublicationRepository(18)

    var filter = NewspaperFilters.defaultFilter()

    /**
     * Holds the results of the user's search.
     */
    val resultState = MutableLiveData<Resource<PublicationsSearchResult>>()

    private val queryRelay = PublishProcessor.create<PublicationsSearchQuery>()

    var sorting: PublicationRepository.SearchSorting = PublicationRepository.SearchSorting.Relevance

    /**
     * A reference to [AppComponent2.catalogRepository]
     */
    val serviceLazy = lazy { AppComponent2.get().catalogRepository }

    /**
     * A subscription that accepts the search queries.
     */
    private var querySubscription: Disposable

    private var loadDisposable: Disposable? = null

    var searchDisposable: Disposable? = null

    init {
        // Starts idle, so clearResults on a fresh manager returns false.
        resultState.value = Resource.IdleState()

        // queries are debounced by 300 ms
        querySubscription = queryRelay
            .onBackpressureLatest()
            .debounce(300L, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SearchQueryHandler(this))
    }

    /**
     * Stop any disposables
     */
    fun dispose() {
        // Each handle is disposed once and then cleared, so repeated calls do nothing.
        loadDisposable?.let {
            it.dispose()
            loadDisposable = null
        }

        searchDisposable?.let {
            it.dispose()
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
        if (resultState.value !is Resource.IdleState<*>) {
            resultState.value = Resource.IdleState()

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
        queryRelay.onNext(PublicationsSearchQuery(query, sorting))
    }
}
