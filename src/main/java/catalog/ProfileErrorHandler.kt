/*
 * Maps a profile failure to a resource error on profileState.
 */
package catalog

import app.util.toResourceError

internal class ProfileErrorHandler(private val viewModel: CatalogViewModel) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        viewModel.profileState.value = error.toResourceError(viewModel.resourcesManager)
    }
}
