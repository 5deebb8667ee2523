package app.rx

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import com.evsanor.globe2go.android.R

/**
 * A modal "processing" dialog over the activity while some work runs: show (or start) puts it up,
 * dismiss (or cancel, release) takes it down. Nothing shows without an activity or once it is
 * finishing.
 */
@Suppress("DEPRECATION")
class LoadingSubscription @JvmOverloads constructor(
    private val activity: Activity?,
    private val messageRes: Int = R.string.dlg_processing
) {

    private var dialog: ProgressDialog? = null

    /** The context of the activity, for dialogs shown from the same place. */
    fun getContext(): Context? = activity

    fun show() {
        val host = activity ?: return
        if (host.isFinishing || dialog?.isShowing == true) return
        dialog = ProgressDialog.show(host, null, host.getString(messageRes), true, false)
    }

    /** Same as show. */
    fun start() = show()

    fun dismiss() {
        try {
            dialog?.dismiss()
        } catch (e: IllegalArgumentException) {
            // the window is already gone with its activity
        }
        dialog = null
    }

    /** Same as dismiss. */
    fun cancel() = dismiss()

    /** Same as dismiss; the owner lets go of it. */
    fun release() = dismiss()
}
