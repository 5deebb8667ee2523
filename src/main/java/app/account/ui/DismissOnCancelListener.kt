/*
 * Shared single instance that dismisses any dialog it is set on once that dialog is cancelled.
 */
package app.account.ui

import android.content.DialogInterface

object DismissOnCancelListener : DialogInterface.OnCancelListener {

    override fun onCancel(dialog: DialogInterface) {
        dialog.dismiss()
    }

}
