/*
 * On each RefreshEvent, refreshes the hub view model; any other argument throws ClassCastException
 * at the cast.
 */
package app.catalog.books

import events.RefreshEvent

class RefreshLambda(private val viewModel: PublicationsHubViewModel) : Function1<Any, Unit> {
    override fun invoke(it: Any) {
        it as RefreshEvent
        viewModel.refresh()
    }
}
