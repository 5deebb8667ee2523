/*
 * Turns the allowed newspaper cids from CatalogLoader into catalog titles. An empty list stores an
 * empty success in filteredState and reports it at once. Otherwise, the shared newspaper filter is
 * set to the service and those cids, and it is fetched through retryPolicy, with
 * NameFilterCallback finishing the job.
 */
package app.catalog.load

import app.ui.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters

class CatalogFilterLoader(
    private val owner: CatalogLoader,
    private val callback: (Resource<List<CatalogItem>>) -> Unit,
    private val service: Service?
) : (List<String>) -> Unit {

    override fun invoke(allowedNames: List<String>) {
        if (allowedNames.isEmpty()) {
            owner.filteredState = Resource.SuccessState(emptyList(), false)
            callback(owner.filteredState)
        } else {
            // The loading state is stored but not reported, so the callback hears only the final
            // result.
            owner.filteredState = Resource.LoadingState()
            val filter = NewspaperFilters.newspaperFilter
            filter.setService(service)
            filter.cids = allowedNames
            owner.retryPolicy.fetchCatalog(filter, NameFilterCallback(owner, callback, allowedNames))
        }
    }
}
