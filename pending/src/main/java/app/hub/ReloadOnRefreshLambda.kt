/*
 * Reloads the hub view model's newspapers on every SubscriptionRefreshedEvent and ignores the
 * event's contents.
 */
package app.hub

import app.reader.toolbar.SubscriptionRefreshedEvent

class ReloadOnRefreshLambda(val viewModel: HubViewModel) : (SubscriptionRefreshedEvent) -> Unit {
    override fun invoke(event: SubscriptionRefreshedEvent) {
        viewModel.loadNewspapers()
    }
}
