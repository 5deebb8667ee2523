/*
 * Caches catalog loads per newspaper filter and drops entries when app events show they are stale.
 * fetchCatalog returns a cached resource, or, for an empty entry, stores a loading state and
 * starts a background load. The handlers of that load receive this cache, the filter and the
 * caller's callback. Listeners registered in init prune resultsByFilter and loadingFilters on the
 * main thread. Login and loading events prune by the services the service manager lists; panel and
 * featured-change events prune by filter type and then post a removal event. clearAll empties both
 * maps and disposes all subscriptions.
 */
package app.catalog

import app.di2.AppComponent2
import events.EventBus
import app.mirovik.MirovikController
import app.reader.toolbar.FeaturedChangedEvent
import app.reader.toolbar.FeaturedRemovedEvent
import app.reader.toolbar.FavoritesRemovedEvent
import app.reader.toolbar.LoadingEvent
import app.reader.toolbar.LoginEvent
import app.reader.toolbar.PanelEvent
import app.ui.Resource
import app.ui.isEmpty
import app.ui.toLoading
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * In-memory cache for catalog results keyed by newspaper filter.
 *
 * Entries are evicted when the available services, favorites or featured
 * publications change.
 */
class CatalogFilterCache(val catalogRepository: MirovikController? = null) {

    private val subscriptions = CompositeDisposable()
    /**
     * Yields the catalog repository from AppComponent2 through ServiceProvider, only when its
     * value is first read.
     */
    val servicesLazy = lazy(ServiceProvider)
    val resultsByFilter = HashMap<NewspaperFilter, Resource<List<CatalogItem>>>()
    /**
     * fetchCatalog sets true here for a filter that is requested again while its cached state is
     * still loading.
     */
    val loadingFilters = HashMap<NewspaperFilter, Boolean>()

    init {
        subscriptions.add(EventBus.listen(LoadingEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { removeUnsubscribedFilters() }
        )

        subscriptions.add(EventBus.listen(LoginEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { removeUnsubscribedFilters() }
        )

        subscriptions.add(EventBus.listen(PanelEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                removeFiltersWhere(FavoritesFilterPredicate)
                EventBus.post(FavoritesRemovedEvent())
            }
        )

        subscriptions.add(EventBus.listen(FeaturedChangedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                removeFiltersWhere(FeaturedFilterPredicate)
                EventBus.post(FeaturedRemovedEvent())
            }
        )
    }

    /**
     * Matching keys are collected first and removed afterwards, since removing from the map while
     * iterating its key view would throw ConcurrentModificationException. Only filters present in
     * resultsByFilter lose their loading flag.
     */
    private fun removeFiltersWhere(predicate: (NewspaperFilter) -> Boolean) {
        val toRemove = resultsByFilter.keys.filter(predicate)
        toRemove.forEach {
            resultsByFilter.remove(it)
            loadingFilters.remove(it)
        }
    }

    private fun removeUnsubscribedFilters() {
        val subscribedServices = AppComponent2.get().serviceManager.services
        val iter = resultsByFilter.iterator()
        while (iter.hasNext()) {
            val entry = iter.next()
            // An entry stays only when its filter's first service is among the service manager's
            // services. The iterator does the removal so the map can shrink mid-loop. The loading
            // flag below is cleared for every cached filter, whether it is kept or not.
            if (subscribedServices.contains(entry.key.services.firstOrNull()).not()) {
                iter.remove()
            }
            loadingFilters.remove(entry.key)
        }
    }

    fun clearAll() {
        loadingFilters.clear()
        clearResults()
        // Once disposed, a CompositeDisposable disposes anything added later at once. After
        // clearAll the event listeners stop, and loads that fetchCatalog starts are cancelled as
        // soon as they are added.
        subscriptions.dispose()
    }

    fun fetchCatalog(
        filter: NewspaperFilter,
        loadCompletion: (Resource<List<CatalogItem>>) -> Unit
    ): Resource<List<CatalogItem>>? {
        var result: Resource<List<CatalogItem>>? = resultsByFilter[filter]

        // There are three cases. A loading entry is only flagged in loadingFilters and returned.
        // An entry that isEmpty reports as empty starts a load. Any other cached entry is returned
        // unchanged.
        when {
            result is Resource.LoadingState -> {
                loadingFilters[filter] = true
            }

            result.isEmpty -> {
                val groupId = filter.services.firstOrNull()
                // A filter with no services has nothing to load from, so the map is left as it is
                // and the re-read below returns whatever was cached.
                if (groupId != null) {
                    result = resultsByFilter[filter] ?: Resource.IdleState()
                    // Storing the loading form first means a repeated call for the same filter
                    // takes the LoadingState branch instead of starting a second load.
                    resultsByFilter[filter] = result.toLoading()

                    // The first page (group id, 1) is fetched on the computation scheduler.
                    // CatalogLoadLambda gets the shared allItems list and whether that page was
                    // empty. The result and error handlers run on the main thread and receive the
                    // state from before loading, not the loading one.
                    val allItems = ArrayList<CatalogItem>()
                    subscriptions.add(
                        Single.fromCallable(ServiceCallable(groupId, 1))
                            .flatMap { catalog -> CatalogLoadLambda(allItems, this, filter).invoke((catalog as List<*>).isEmpty()) }
                            .subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                CatalogResultLambda(this, filter, allItems, result, loadCompletion),
                                CatalogErrorLambda(result, this, filter, loadCompletion)
                            )
                    )
                }
                // Re-reads the map so the caller receives the loading state stored above rather
                // than the earlier idle one.
                result = resultsByFilter[filter]
            }
        }

        return result
    }

    fun clearResults() = resultsByFilter.clear()

    object ServiceProvider : () -> app.db.CatalogRepository {
        override fun invoke(): app.db.CatalogRepository = AppComponent2.get().catalogRepository
    }
}
