package app.catalog.books

import app.reader.toolbar.LoadingEvent
import app.ui.Resource

/**
 * SetLoadingStateLambda - resets the hub state to idle on a loading event.
 */
class SetLoadingStateLambda(private val viewModel: PublicationsHubViewModel) : (Any?) -> Unit {
    override fun invoke(eventObj: Any?) {
        val event = eventObj as LoadingEvent
        // Resets the hub state to idle; other event types fail the cast.
        viewModel.state.value = Resource.IdleState()
    }
}
