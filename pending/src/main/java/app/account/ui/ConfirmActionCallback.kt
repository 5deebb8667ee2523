/*
 * Runs a confirmed bundle action by resetting the fragment's view model first and then calling the
 * action's own callback, so the callback starts from the reset state.
 */
package app.account.ui

import app.payment.BundleAction

class ConfirmActionCallback(val fragment: BundlePaymentOptionsFragment, val action: BundleAction.Confirm) : () -> Unit {

    override fun invoke() {
        fragment.viewModel.reset()
        action.callback()
    }

}
