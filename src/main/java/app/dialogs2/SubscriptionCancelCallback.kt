/*
 * Forwards a dialog action to the view model as an unsubscribe request for its subscription.
 */
package app.dialogs2

import app.model.Subscription2
import app.ui.BaseDialog

class SubscriptionCancelCallback(val fragment: IxnoTorFragment, val subscription: Subscription2) :
    BaseDialog.ActionListener {

    override fun onAction() {
        fragment.viewModel.onUnsubscribeRequested(subscription)
    }
}
