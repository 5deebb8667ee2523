package app.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import com.evsanor.pressreader.android.core.Service

/**
 * Base of the app's dialog flows (device authorization, connection errors ...). A flow shows its
 * dialogs for [activity] and reports through its listeners: the action (retry, confirm), the
 * result (the flow ended, e.g. cancelled), the dismissal, and a missing network.
 */
open class BaseDialog(context: Context) {

    /** A flow's positive action, such as retry. */
    interface ActionListener {
        fun onAction()
    }

    /** The flow ended without its action, such as a cancel. */
    interface ResultListener {
        fun onResult()
    }

    /** The end of an authorization flow: cancelled, or the service now in use. */
    interface AuthorizationListener {
        fun onAuthorizationResult(isCancel: Boolean, service: Service?)
    }

    /** There is no network to run the flow on. */
    interface NoNetworkListener {
        fun onNoNetwork()
    }

    /** The context the dialogs are shown in. */
    val activity: Context = context

    /** Same as activity. */
    val context: Context = context

    var actionListener: ActionListener? = null
    var resultListener: ResultListener? = null
    var dismissListener: DialogInterface.OnDismissListener? = null
    var noNetworkListener: NoNetworkListener? = null

    /** The dialog showing now. */
    var dialog: Dialog? = null

    fun getString(id: Int): String = activity.getString(id)

    fun getString(id: Int, vararg args: Any?): String = activity.getString(id, *args)

    /** Closes the dialog showing now. */
    open fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }
}
