package app.ui

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.evsanor.globe2go.android.R

/**
 * The no-connection dialog of a flow that needs the network: retryIfOffline runs the action at
 * once when the device is online, and otherwise asks the user to retry (the check runs again) or
 * cancel (the result listener hears it). Either choice is delivered once.
 */
class ConnectionErrorDialog(context: Context?) : BaseDialog(requireNotNull(context)) {

    /** Runs the action, or asks to retry first when the device is offline (retryIfOffline). */
    fun show() = retryIfOffline()


    fun retryIfOffline() {
        if (NetworkUtils.notifyIfStateChanged()) {
            actionListener?.onAction()
            return
        }
        val done = MutableRef(false)
        dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.error_connection)
            .setMessage(R.string.error_problem_internet_connection)
            .setPositiveButton(R.string.btn_retry) { d, _ ->
                if (!done.value) {
                    done.value = true
                    d.dismiss()
                    retryIfOffline()
                }
            }
            .setNegativeButton(R.string.btn_cancel, FlagConfirmListener(done, this))
            .setOnCancelListener { if (!done.value) { done.value = true; resultListener?.onResult() } }
            .setOnDismissListener { dismissListener?.onDismiss(it) }
            .show()
    }
}
