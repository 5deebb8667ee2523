package app.hub

import app.reader.toolbar.PanelEvent

/**
 * Refreshes the hub while the sheet is closed
 */
class OnClosedHandler(private val viewModel: HubViewModel) : (PanelEvent) -> Unit {
    override fun invoke(p1: PanelEvent) {
        // Unlike OnNotOpenedHandler, only the exact Closed state triggers a refresh.
        if (viewModel.state == HubViewModel.SheetState.Closed) {
            viewModel.refreshAll()
        }
    }
}
