/*
 * Callback that ignores the incoming resource and only asks the hub view model to rebuild its
 * items.
 */
package app.catalog.books

import kotlin.Unit
import app.ui.Resource

internal class ReloadAfterFetch(private val viewModel: PublicationsHubViewModel) :
    (Resource<*>) -> Unit {

    override fun invoke(result: Resource<*>) {
        viewModel.rebuildItems()
    }
}
