/*
 * Tests whether a login event's service differs from the one in the current issue response; when
 * no response or service is stored, it returns true.
 */
package app.purchase

import app.reader.toolbar.LoginEvent

internal class ServiceChangedPredicate(private val state: BundlePaymentViewModel.BundlePaymentOptions) :
        (LoginEvent) -> Boolean {

    override fun invoke(p1: LoginEvent): Boolean {
        return state.issueResponse?.service?.let {
            val service = p1.service.identifier()
            val sid = state.issueResponse?.service?.identifier()
            service != sid
        } ?: true
    }
}
