package app.catalog.books

import app.reader.toolbar.CatalogUpdatedEvent

/**
 * RefreshOnEventLambda - calls viewModel.reload() on catalog update event.
 */
class RefreshOnEventLambda(private val viewModel: PublicationsHubViewModel) : (Any?) -> Unit {
    /**
     * Reloads the hub; any other event type fails the cast.
     */
    override fun invoke(eventObj: Any?) {
        val event = eventObj as CatalogUpdatedEvent
        viewModel.reload()
    }
}
