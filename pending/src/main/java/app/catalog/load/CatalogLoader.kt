package app.catalog.load

import app.api.BooleanSelector
import app.api.ListToObservableMapper
import app.api.NewspaperCollectionsLoader
import app.api.SecondSelector
import app.catalog.CatalogFilterCache
import app.di.AppComponent
import app.errors.toResourceError
import app.ui.Resource
import app.ui.ResourceProvider
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import up.u

class CatalogLoader(val resourcesManager: ResourceProvider) {

    val retryPolicy = CatalogFilterCache(null)
    val disposables = wp.a_2()

    /**
     * Only loadNewspapers writes this, and it stays IdleState until its first call.
     */
    var namesState: Resource<List<String>> = Resource.IdleState()
        private set
    /**
     * Written by the filter callbacks, which set it before calling their own callback.
     */
    var filteredState: Resource<List<CatalogItem>> = Resource.IdleState()

    fun loadNewspapers(service: Service): u<List<String>> {
        // A local copy lets the SuccessState check smart-cast, since namesState is a mutable
        // property.
        val namesState = namesState
        // Names that were already loaded are served without a new request
        if (namesState is Resource.SuccessState) {
            return u.r(namesState.data)
        }

        val filter = NewspaperFilters.newspaperFilter
        val catalog = AppComponent.get().catalog().getNewspapers(filter)
        val listMapper = ListToObservableMapper()
        val items = fq.b_2(catalog) { list -> listMapper(list) }
        val collectionsLoader = NewspaperCollectionsLoader(service)
        val collections = items.i { item -> collectionsLoader(item) }
        val selector = BooleanSelector()
        val selected = gq.k_2(collections) { item -> selector(item) }
        val nameSelector = SecondSelector()
        val source = gq.w_2(selected) { item -> nameSelector(item) }
                .s()
                .C(qq.a_2.c)
                .t(vp.a_2.a())
        // The three lambdas move namesState through loading, success and error.
        val subscribed = hq.j_2(source) {
            this.namesState = Resource.LoadingState()
        }
        val succeeded = hq.k_2(subscribed) { newspapers ->
            this.namesState = Resource.SuccessState(newspapers, false)
        }
        // An error is never cached: only SuccessState short-circuits, so the next call requests
        // again, as does a call made while loading.
        return hq.i_2(succeeded) { throwable ->
            this.namesState = throwable.toResourceError(resourcesManager)
        }
    }

}
