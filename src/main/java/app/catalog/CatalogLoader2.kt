/*
 * Picks the second stage of a catalog load. If the first check found the service's list empty, it
 * returns the local list, which the update handler takes to mean no change. Otherwise it checks
 * the subscription, loads featured publications and builds a search from them.
 */
package app.catalog

import app.api.SubscriptionRequests
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

internal class CatalogLoader2(
    private val localCatalog: List<CatalogItem>,
    private val service: Service,
    private val repository: CatalogRepository,
) : (Boolean) -> Single<List<CatalogItem>> {

    override fun invoke(isCatalogEmpty: Boolean): Single<List<CatalogItem>> {
        return if (isCatalogEmpty) {
            Single.just(localCatalog)
        } else {
            SubscriptionRequests.hasSubscription(service)
                .flatMap(FeaturedPublicationsLoader(service))
                .retry(1)
                .subscribeOn(Schedulers.io())
                .flatMap(SearchFilterBuilder(service, repository))
        }
    }
}
