/*
 * Handles a dialog button click in one of two ways chosen by kind. With 0, it dismisses the dialog
 * and opens the URL string with a VIEW intent from the item holder's context. With any other kind,
 * it dispatches DialogAccepted to the fragment at most once, guarded by a shared MutableRef flag.
 * Target and value must match the kind, or the casts throw.
 */
package app.homefeed

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import com.evsanor.pressreader.android.ui.ActionFragment
import com.evsanor.pressreader.android.ui.UiAction
import app.ui.MutableRef
import gw.ErrorLogger

class DialogClickListener<T>(val target : T, val value : Any, val kind : Int) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        when (kind) {
            0 -> {
                val holder = target as ConsumerAdapterF.ItemHolder
                val url = value as String
                dialogInterface.dismiss()

                // A failure to start the activity, such as no app handling the URI, is logged and
                // not thrown out of the dialog callback.
                try {
                    val intent = Intent("android.intent.action.VIEW")

                    intent.data = Uri.parse(url)

                    holder.itemView.context.startActivity(intent)
                } catch (e: Exception) {
                    ErrorLogger.log(e)
                }

            }
            else -> {
                // The target must be a MutableRef holding a Boolean, which starts as false.
                @Suppress("UNCHECKED_CAST")
                val (flag, fragment) = target as MutableRef<Any> to value as ActionFragment

                // Only react to the first click on the dialog button
                if (!(flag.value as Boolean)) {
                    // The flag is set before dismissing, so a second click that arrives before the
                    // dialog closes sees true and does nothing.
                    flag.value = true
                    dialogInterface.dismiss()
                    fragment.dispatch(UiAction.DialogAccepted)
                }
            }
        }

    }
}
