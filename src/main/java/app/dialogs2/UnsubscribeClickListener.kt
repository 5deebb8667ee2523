/*
 * Handles the confirming Yes by opening a ConnectionErrorDialog, whose action calls
 * SubscriptionCancelCallback to request the unsubscribe; the which argument is ignored.
 */
package app.dialogs2

import android.content.DialogInterface
import app.model.Subscription2
import app.ui.ConnectionErrorDialog

class UnsubscribeClickListener(val fragment: IxnoTorFragment, val subscription: Subscription2) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val fragment: IxnoTorFragment = this.fragment
        val subscription: Subscription2 = this.subscription
        val errorDialog = ConnectionErrorDialog(fragment.activity)
        errorDialog.actionListener = SubscriptionCancelCallback(fragment, subscription)
        errorDialog.show()
    }

}
