/*
 * On any incoming resource, this callback rebuilds the hub view model's items; the resource itself
 * is not used.
 */
package app.catalog.books

import kotlin.Unit
import app.ui.Resource

internal class ReloadAfterUpdate(private val viewModel: PublicationsHubViewModel) :
    (Resource<*>) -> Unit {

    override fun invoke(result: Resource<*>) {
        viewModel.rebuildItems()
    }
}
