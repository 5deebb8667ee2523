/*
 * Shows a confirmation AlertDialog for this event only when the activity exists and is not
 * finishing; the positive, negative and cancel actions all report back to the event.
 */
package app.ui

import android.app.Activity
import android.app.AlertDialog

fun ErrorEvent.showConfirmDialog(activity: Activity?) {
  if (activity != null && !activity.isFinishing) {
    AlertDialog.Builder(activity)
      .setTitle(title)
      .setMessage(message)
      .setPositiveButton(positiveAction.label,
        PositiveClickListener(this))
      .setNegativeButton(negativeAction.label,
        DialogClickListener(this, 0))
      .setOnCancelListener(DialogCancelListener(this))
      .show()
  }
}
