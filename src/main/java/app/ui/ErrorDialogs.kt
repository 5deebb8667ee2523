package app.ui

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import catalog.ErrorDialog

/**
 * Shows the error with its two buttons; each runs its action's callback, if any, and closes the
 * dialog. Nothing shows for a missing or finishing activity.
 */
fun showConfirmDialog(error: ErrorDialog, activity: Activity?) {
    if (activity == null || activity.isFinishing) return
    val builder = AlertDialog.Builder(activity).setTitle(error.title).setMessage(error.message)
    error.positiveAction?.let { action -> builder.setPositiveButton(action.name) { _, _ -> action.callback?.run() } }
    error.cancelAction?.let { action -> builder.setNegativeButton(action.name) { _, _ -> action.callback?.run() } }
    builder.show()
}
