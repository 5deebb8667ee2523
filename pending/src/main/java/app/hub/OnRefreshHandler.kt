/*
 * Answers every catalog event by asking the view model to emit its ready state.
 */
package app.hub

import app.catalog.CatalogEvent

class OnRefreshHandler(private val viewModel: HubViewModel) : (CatalogEvent) -> Unit {
    override fun invoke(p1: CatalogEvent) {
        viewModel.emitReadyState()
    }
}
