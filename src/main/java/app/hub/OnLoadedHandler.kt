/*
 * Reloads the hub's newspapers whenever the catalog reports it was updated.
 */
package app.hub

import app.reader.toolbar.CatalogUpdatedEvent

class OnLoadedHandler(private val viewModel: HubViewModel) : (CatalogUpdatedEvent) -> Unit {
    override fun invoke(p1: CatalogUpdatedEvent) {
        viewModel.loadNewspapers()
    }
}
