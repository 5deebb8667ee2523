/*
 * Applies the outcome of a catalog load to the repository. The local-list marker restores the
 * state held before loading, a real list becomes success, and null changes nothing. After that, it
 * starts any reload flagged during the load.
 */
package app.catalog

import app.ui.Resource
import com.evsanor.pressreader.android.core.catalog.CatalogItem

internal class CatalogUpdateHandler(
    private val initialList: List<CatalogItem>,
    private val repository: CatalogRepository,
    private val previousState: Resource<List<CatalogItem>>,
    private val completion: (Resource<List<CatalogItem>>) -> Unit,
) : (List<CatalogItem>?) -> Unit {

    override fun invoke(catalog: List<CatalogItem>?) {
        // Identity, not equality: a separate empty list counts as a real result.
        if (catalog === initialList) {
            repository.state = previousState
            completion(repository.state)
        } else if (catalog != null) {
            repository.state = repository.state.success(catalog)
            completion(repository.state)
        }

        if (repository.reloadPending) {
            repository.reloadPending = false
            repository.load(completion)
        }
    }
}
