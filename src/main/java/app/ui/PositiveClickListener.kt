/*
 * Runs the positive action's callback, when one is set, on a press of the button it is attached
 * to.
 */
package app.ui

import android.content.DialogInterface

class PositiveClickListener(private val dialog: ErrorEvent) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        this.dialog.positiveAction.callback?.run()
    }
}
