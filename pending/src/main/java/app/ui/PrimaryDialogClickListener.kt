/*
 * Handles a dialog button by kind: 0 dismisses and reports notifyCompletion(false) to the
 * OrderHelper; any other kind confirms through the DialogCommands controller, then dismisses.
 */
package app.ui

import android.content.DialogInterface
import pn.DialogCommands

class PrimaryDialogClickListener(private val target: Any?, private val kind: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                val helper = target as OrderHelper
                dialog.dismiss()
                helper.notifyCompletion(false)
            }
            else -> {
                val c = target as DialogCommands

                c.getViewModel().controller.confirm()
                dialog.dismiss()
            }
        }
    }

}
