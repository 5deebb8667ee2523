/*
 * Callback that ignores the subscription update event and rebuilds the publications list.
 */
package app.publications

import app.reader.toolbar.SubscriptionUpdatedEvent

class ReloadOnSearchResult(private val viewModel: PublicationsViewModel) : (SubscriptionUpdatedEvent) -> Unit {

    override fun invoke(event: SubscriptionUpdatedEvent) {
        viewModel.loadPublications()
    }

}
