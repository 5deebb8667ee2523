/*
 * On dialog cancel, runs the event's negative action callback if it has one.
 */
package app.ui

import android.content.DialogInterface

class DialogCancelListener(val event: ErrorEvent) : DialogInterface.OnCancelListener {
	override fun onCancel(dialog: DialogInterface?) {
		event.negativeAction.callback?.run()
	}
}
