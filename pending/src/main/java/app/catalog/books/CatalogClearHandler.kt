/*
 * On a LoginEvent, clears the hub view model's cache and then rebuilds its items; the event's
 * contents are not used.
 */
package app.catalog.books

import app.reader.toolbar.LoginEvent
import kotlin.Unit

internal class CatalogClearHandler(private val viewModel: PublicationsHubViewModel) :
    (LoginEvent) -> Unit {

    override fun invoke(event: LoginEvent) {
        viewModel.cache.clear()
        viewModel.rebuildItems()
    }
}
