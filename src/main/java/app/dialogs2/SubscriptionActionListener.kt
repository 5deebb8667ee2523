/*
 * Asks the user to confirm an unsubscribe tapped in a list row, using a dialog titled with that
 * subscription. Yes passes the fragment and subscription on to UnsubscribeClickListener, and No
 * only dismisses.
 */
package app.dialogs2

import androidx.appcompat.app.AlertDialog
import app.account.ui.DismissClickListener
import app.adapters.SubscriptionAdapter
import app.model.Subscription2
import com.evsanor.globe2go.android.R

class SubscriptionActionListener(val fragment: IxnoTorFragment) : SubscriptionAdapter.Listener {
    override fun onUnsubscribeClick(subscription: Subscription2) {
        val fragment: IxnoTorFragment = this.fragment
        AlertDialog.Builder(fragment.requireActivity(), R.style.Theme_Pressreader_Info_Dialog_Alert).apply {
            setTitle(subscription.title)
            setMessage(R.string.btn_unsubscribe)
            setPositiveButton(R.string.btn_yes, UnsubscribeClickListener(fragment, subscription))
            setNegativeButton(R.string.btn_no, DismissClickListener.INSTANCE)
            show()
        }
    }
}
