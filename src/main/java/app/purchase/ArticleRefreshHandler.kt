/*
 * Refreshes the bundle payment state on every login event, ignoring the event's contents.
 */
package app.purchase

import app.reader.toolbar.LoginEvent

internal class ArticleRefreshHandler(private val presenter: BundlePaymentViewModel) :
    (LoginEvent) -> Unit {

    override fun invoke(p1: LoginEvent) {
        presenter.refreshState()
    }
}
