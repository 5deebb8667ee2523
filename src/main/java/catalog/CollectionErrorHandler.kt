/*
 * Maps a collections failure to a resource error on collectionsState.
 */
package catalog

import app.util.toResourceError

internal class CollectionErrorHandler(private val viewModel: CatalogViewModel) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        viewModel.collectionsState.value = error.toResourceError(viewModel.resourcesManager)
    }
}
