/*
 * Reloads the hub view model's newspapers on every SubscriptionUpdatedEvent and ignores the
 * event's contents.
 */
package app.hub

import app.reader.toolbar.SubscriptionUpdatedEvent

class ReloadOnSettingsLambda(val viewModel: HubViewModel) : (SubscriptionUpdatedEvent) -> Unit {
    override fun invoke(event: SubscriptionUpdatedEvent) {
        viewModel.loadNewspapers()
    }
}
