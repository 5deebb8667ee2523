/*
 * On each UpdateEvent, refreshes the hub view model; any other argument throws ClassCastException
 * at the cast.
 */
package app.catalog.books

import events.UpdateEvent

class RefreshOnEventLambda2(private val viewModel: PublicationsHubViewModel) : Function1<Any, Unit> {
    override fun invoke(it: Any) {
        it as UpdateEvent
        viewModel.refresh()
    }
}
