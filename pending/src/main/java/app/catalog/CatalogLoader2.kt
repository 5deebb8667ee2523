package app.catalog

import app.api.SubscriptionRequests
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogItem

internal class CatalogLoader2(
    private val localCatalog: List<CatalogItem>,
    private val service: Service,
    private val repository: CatalogRepository,
) : (Boolean) -> up.u<List<CatalogItem>> {

    override fun invoke(isCatalogEmpty: Boolean): up.u<List<CatalogItem>> {
        return if (isCatalogEmpty) {
            // The same instance must be returned: CatalogUpdateHandler checks identity against it
            // to restore the previous state.
            up.u.r(localCatalog)
        } else {
            // Otherwise the list passes on to SearchFilterBuilder, which returns an empty list
            // without searching.
            hq.m_2(
                hq.m_2(
                    SubscriptionRequests.hasSubscription(service),
                    FeaturedPublicationsLoader(service),
                )
                    .x()
                    .C(qq.a_2.c),
                SearchFilterBuilder(service, repository),
            )
        }
    }
}
