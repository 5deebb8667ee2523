package app.hub

import app.reader.toolbar.PanelEvent

/**
 * Refreshes the hub unless the sheet is opened
 */
class OnNotOpenedHandler(private val viewModel: HubViewModel) : (PanelEvent) -> Unit {
    override fun invoke(p1: PanelEvent) {
        // Every sheet state except Opened refreshes, including any in-between states.
        if (viewModel.state != HubViewModel.SheetState.Opened) {
            viewModel.refreshAll()
        }
    }
}
