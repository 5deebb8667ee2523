/*
 * On a catalog update, reloads bundle issues for the service from the error fallback; with no
 * service, nothing is reloaded.
 */
package app.purchase

import app.fallback.ErrorFallback
import app.reader.toolbar.CatalogUpdatedEvent

class ServiceChangeHandler(private val presenter: BundlePaymentViewModel) :
    (CatalogUpdatedEvent) -> Unit {

    override fun invoke(p1: CatalogUpdatedEvent) {
        ErrorFallback.getService()?.let {
            presenter.loadIssues(it)
        }
    }
}
