package app.catalog

import app.di2.AppComponent2
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import io.reactivex.Single

/**
 * With a subscription the service's featured titles are loaded; without one there are none. The
 * list goes on to SearchFilterBuilder.
 */
internal class FeaturedPublicationsLoader(
    private val service: Service,
) : (Boolean) -> Single<List<CatalogItem>> {

    override fun invoke(hasSubscription: Boolean): Single<List<CatalogItem>> {
        if (!hasSubscription) {
            return Single.just(emptyList())
        }
        val filter = NewspaperFilter(NewspaperFilter.NewspaperFilterOption.Featured)
        filter.setService(service)
        return AppComponent2.get().catalogRepository.getNewspapers(filter)
    }
}
