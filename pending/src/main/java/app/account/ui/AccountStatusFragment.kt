/*
 * When payment data has loaded, clears the fragment's state and rebinds its view if one exists.
 */
package app.account.ui

import app.issues.ui.BaseFragment
import app.payment.PaymentData

class AccountStatusFragment : BaseFragment() {
    companion object

    override fun onDataLoaded(data: PaymentData) {
        resetState()
        view?.let {
            bindView(it)
        }
    }
}
