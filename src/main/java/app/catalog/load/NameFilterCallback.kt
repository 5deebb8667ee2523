/*
 * Finishes the title fetch started by CatalogFilterLoader by keeping only the allowed cids,
 * storing the result in filteredState and reporting it.
 */
package app.catalog.load

import app.ui.Resource
import com.evsanor.pressreader.android.core.catalog.CatalogItem

class NameFilterCallback(
        private val owner: CatalogLoader,
        private val callback: (Resource<List<CatalogItem>>) -> Unit,
        private val allowedNames: List<String>
) : (Resource<List<CatalogItem>>) -> Unit {

    override fun invoke(resource: Resource<List<CatalogItem>>) {
        // A resource with no data becomes an ErrorState, whatever its own kind. For example, items
        // with cids a, b, c and allowed names [b, c] leave b and c as a success.
        owner.filteredState = resource.data
                ?.filter { e -> allowedNames.contains(e.cid) }
                ?.let { e -> Resource.SuccessState(e, false) }
                ?: Resource.ErrorState("", false)
        callback(owner.filteredState)
    }
}
