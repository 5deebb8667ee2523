/*
 * Applies one loaded catalog list to the CatalogFilterCache entry for a filter. If the result is
 * the very list passed in, as CatalogLoadLambda returns for a true flag, the previous state is
 * restored. Any other list, after optional local promotion, becomes the cached success and goes to
 * the callback. If a fetch for the filter was queued meanwhile, its flag is removed and
 * fetchCatalog runs again.
 */
package app.catalog

import app.ui.Resource
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.publications.model.PubHubConfiguration
import com.evsanor.pressreader.android.publications.model.Type

class CatalogResultLambda(
    private val repository: CatalogFilterCache,
    private val filter: NewspaperFilter,
    private val catalogs: List<CatalogItem>,
    private val previousState: Resource<List<CatalogItem>>,
    private val callback: (Resource<List<CatalogItem>>) -> Unit
) : Function1<List<CatalogItem>, Unit> {

    // Always false, so the refresh callback below never fires.
    private val isRefresh: Boolean = false

    override fun invoke(it: List<CatalogItem>) {
        // A filter absent from loadingFilters counts as not queued.
        val wasQueued = repository.loadingFilters[filter] ?: false
        // Reference equality, so an equal copy of catalogs still takes the success branch.
        if (it === catalogs) {
            repository.resultsByFilter[filter] = previousState
            if (isRefresh) {
                callback(previousState.error("", true))
            }
        } else {
            // Promotion depends on the publication type: magazines check the TopMagazines setting,
            // newspapers the TopNewspapers setting, and other types pass through unchanged.
            val filtered = if (filter.publicationType == CatalogItem.PublicationType.Magazine &&
                PubHubConfiguration.isPromoteLocals(Type.TopMagazines) ||
                filter.publicationType == CatalogItem.PublicationType.Newspaper &&
                PubHubConfiguration.isPromoteLocals(Type.TopNewspapers)
            ) {
                val mirovik = repository.catalogRepository
                // The hotspot state names one zone: the venue the device is in, while active.
                NewspaperFilters.promoteLocals(it, mirovik?.feedLoader?.takeIf { zone -> zone.isActive }?.id?.let { id -> listOf(id) })
            } else it
            previousState.success(filtered).also {
                repository.resultsByFilter[filter] = it
                callback(it)
            }
        }
        // The flag is removed before fetchCatalog, so the rerun does not see itself as queued.
        if (wasQueued) {
            repository.loadingFilters.remove(filter)
            repository.fetchCatalog(filter, callback)
        }
    }
}
