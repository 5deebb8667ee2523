/*
 * Fills the view model's service-dependent fields for the current service, and does nothing when
 * there is none. serviceTitle comes from ImageUrls.loadThumbnailUrls. isLatestIssueMode becomes
 * true when RSS publications are enabled or the service's subscription status equals 1.
 */
package app.hub

import app.api.ImageUrls
import app.catalog2.CatalogRegistry
import app.di2.AppComponent2

class LoadServiceRunnable(val payload: HubViewModel) : xp.a_2 {
    override fun run() {
        val service = AppComponent2.getInstance().getServiceManager().getCurrentService()
        if (service != null) {
            CatalogRegistry.getCatalog(service)
            payload.serviceTitle = ImageUrls.loadThumbnailUrls(service).e() as String
            val useLatest = AppComponent2.getInstance().getAppConfiguration().publications.rssEnabled
                    || AppComponent2.getInstance().getSubscriptions().getStatus(listOf(service)) == 1
            payload.isLatestIssueMode = useLatest
        }
    }
}
