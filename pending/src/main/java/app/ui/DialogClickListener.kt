/*
 * Handles a dialog button press according to kind. Kind 0 runs the event's negative callback. Kind
 * 1 dismisses the dialog, opens the home screen for the Main target and clears its active dialog.
 * Any other kind disables the app setting and dismisses the dialog unless the host is finishing.
 */
package app.ui

import app.action.HostActivity
import android.content.DialogInterface
import com.evsanor.pressreader.android.oem.Main
import app.di2.ServiceLocator

class DialogClickListener(private val target: Any?,
                          private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                val dialog = target as ErrorEvent?
                dialog!!.negativeAction.callback?.run()
            }
            1 -> {
                val i = target as Main
                dialog.dismiss()
                ServiceLocator.getInstance().navigationController.openHome(i)
                // This runs after navigation, so the target stops referring to the dialog only
                // once it is dismissed.
                i.activeDialog = null
            }
            else -> {
                target as HostActivity

                ServiceLocator.getInstance().appSettings.setEnabled(false)
                if (!target.isFinishing) {
                    dialog.dismiss()
                }

            }
        }
    }
}
