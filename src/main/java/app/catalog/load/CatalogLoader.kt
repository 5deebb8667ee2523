package app.catalog.load

import app.api.BooleanSelector
import app.api.ListToObservableMapper
import app.api.NewspaperCollectionsLoader
import app.api.SecondSelector
import app.catalog.CatalogFilterCache
import app.di2.AppComponent2
import app.fallback.ErrorFallback
import app.util.toResourceError
import app.ui.Resource
import app.ui.ResourceProvider
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class CatalogLoader(val resourcesManager: ResourceProvider) {

    val retryPolicy = CatalogFilterCache(null)
    val disposables = CompositeDisposable()

    /** The RSS feed title request in flight; HubViewModel cancels it when cleared. */
    val feedRequests = CompositeDisposable()

    /**
     * Only loadNewspapers writes this, and it stays IdleState until its first call.
     */
    var namesState: Resource<List<String>> = Resource.IdleState()
    /**
     * Written by the filter callbacks, which set it before calling their own callback.
     */
    var filteredState: Resource<List<CatalogItem>> = Resource.IdleState()

    fun loadNewspapers(service: Service): Single<List<String>> {
        // A local copy lets the SuccessState check smart-cast, since namesState is a mutable
        // property.
        val namesState = namesState
        // Names that were already loaded are served without a new request
        if (namesState is Resource.SuccessState) {
            return Single.just(namesState.data)
        }

        val filter = NewspaperFilters.newspaperFilter
        val catalog = AppComponent2.get().catalogRepository.getNewspapers(filter)
        val listMapper = ListToObservableMapper
        @Suppress("UNCHECKED_CAST")
        val items = catalog.flatMapObservable { list -> listMapper(list as List<Any>) as Observable<CatalogItem> }
        val collectionsLoader = NewspaperCollectionsLoader(service)
        @Suppress("UNCHECKED_CAST")
        val collections = items.flatMap { item -> collectionsLoader(item) as Observable<Pair<String, Boolean>> }
        val selected = collections.filter { item -> BooleanSelector(item) }
        val source = selected.map { item -> SecondSelector(item) }
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        // The three lambdas move namesState through loading, success and error.
        val subscribed = source.doOnSubscribe {
            this.namesState = Resource.LoadingState()
        }
        val succeeded = subscribed.doOnSuccess { newspapers ->
            this.namesState = Resource.SuccessState(newspapers, false)
        }
        // An error is never cached: only SuccessState short-circuits, so the next call requests
        // again, as does a call made while loading.
        return succeeded.doOnError { throwable ->
            this.namesState = throwable.toResourceError(resourcesManager)
        }
    }

    /**
     * Loads the titles that have a "latest news" collection: first their cids, then the titles
     * themselves, kept in filteredState. Without a service nothing is loaded.
     */
    fun loadPlaceCategories(service: Service?, callback: (Resource<List<CatalogItem>>) -> Unit) {
        service ?: return
        disposables.add(
            loadNewspapers(service).subscribe(
                CatalogFilterLoader(this, callback, service),
                ErrorResultHandler(this, callback)
            )
        )
    }

    /**
     * Loads the names of the RSS feed titles of the current service; the callback gets the names
     * state whatever the outcome.
     */
    fun loadRssFeed(callback: (Resource<List<String>>) -> Unit) {
        val service = ErrorFallback.service ?: return
        feedRequests.clear()
        feedRequests.add(loadNewspapers(service).subscribe(FallbackListCallback(callback, this)))
    }

    /** Stops every load and forgets the loaded names and titles. */
    fun clear() {
        disposables.clear()
        feedRequests.clear()
        retryPolicy.clearResults()
        namesState = Resource.IdleState()
        filteredState = Resource.IdleState()
    }

}
