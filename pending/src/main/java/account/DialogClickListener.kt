/*
 * Dismisses the dialog, then reports the option index fixed at construction, not the clicked index
 * i.
 */
package account

import android.content.DialogInterface

class DialogClickListener(private val activity: AccountFragment, private val which: Int) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
        activity.handleAction(AccountAction.Selected(which))
    }
}
