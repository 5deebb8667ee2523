/*
 * Reloads the publications hub whenever it receives a LoginEvent; any other argument type fails
 * the cast.
 */
package app.catalog.books

import app.reader.toolbar.LoginEvent

/**
 * RefreshOnUpdateLambda - calls viewModel.reload() on login event.
 */
class RefreshOnUpdateLambda(private val viewModel: PublicationsHubViewModel) : (Any?) -> Unit {
    override fun invoke(eventObj: Any?) {
        val event = eventObj as LoginEvent
        viewModel.reload()
    }
}
