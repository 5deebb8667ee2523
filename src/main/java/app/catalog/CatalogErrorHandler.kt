/*
 * On any load failure, it sets the repository state to an error with an empty message, ignoring
 * the throwable, and reports that state to the completion.
 */
package app.catalog

import app.ui.Resource
import com.evsanor.pressreader.android.core.catalog.CatalogItem

internal class CatalogErrorHandler(
    private val repository: CatalogRepository,
    private val completion: (Resource<List<CatalogItem>>) -> Unit,
) : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        repository.state = repository.state.error("", true)
        completion(repository.state)
    }
}
