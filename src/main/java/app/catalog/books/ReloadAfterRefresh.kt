/*
 * Ignores the resource it receives and triggers a rebuild of the hub view model's items.
 */
package app.catalog.books

import kotlin.Unit
import app.ui.Resource

internal class ReloadAfterRefresh(private val viewModel: PublicationsHubViewModel) :
    (Resource<*>) -> Unit {

    override fun invoke(result: Resource<*>) {
        viewModel.rebuildItems()
    }
}
