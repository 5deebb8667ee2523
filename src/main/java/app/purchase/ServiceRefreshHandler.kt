/*
 * On a subscription update, reloads bundle issues for the service from the error fallback; with no
 * service, nothing is reloaded.
 */
package app.purchase

import app.fallback.ErrorFallback
import app.reader.toolbar.SubscriptionUpdatedEvent

class ServiceRefreshHandler(private val presenter: BundlePaymentViewModel) :
    (SubscriptionUpdatedEvent) -> Unit {

    override fun invoke(p1: SubscriptionUpdatedEvent) {
        ErrorFallback.getService()?.let {
            presenter.loadIssues(it)
        }
    }
}
