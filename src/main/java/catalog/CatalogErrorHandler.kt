/*
 * Maps any catalog failure to a resource error and publishes it on catalogState.
 */
package catalog

import app.util.toResourceError

internal class CatalogErrorHandler(private val viewModel: CatalogViewModel) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        viewModel.catalogState.value = error.toResourceError(viewModel.resourcesManager)
    }
}
