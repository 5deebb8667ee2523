/*
 * Sets the hub's live data to idle on every loading event, dropping earlier state.
 */
package app.hub

import app.reader.toolbar.LoadingEvent
import app.ui.Resource

class ResetStateHandler(private val viewModel: HubViewModel) : (LoadingEvent) -> Unit {
    override fun invoke(p1: LoadingEvent) {
        viewModel.hubLiveData.value = Resource.IdleState()
    }
}
