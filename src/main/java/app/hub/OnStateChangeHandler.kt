/*
 * Refreshes the whole hub on every login event, whatever it carries.
 */
package app.hub

import app.reader.toolbar.LoginEvent

class OnStateChangeHandler(private val viewModel: HubViewModel) : (LoginEvent) -> Unit {
    override fun invoke(p1: LoginEvent) {
        viewModel.refreshAll()
    }
}
