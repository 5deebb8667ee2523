/*
 * Serves as a click listener for two dialog cases chosen by kind, casting the untyped handler to
 * the type that case needs.
 */
package app.ixdarix

import android.content.DialogInterface
import app.di2.AppComponent2
import com.evsanor.pressreader.android.core.RouterFragment

class DialogClickListener(
    private val handler: Any?,
    private val kind: Int,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                // The dialog is dismissed before navigating, and a null fragment only dismisses.
                val fragment = handler as RouterFragment?
                dialog.dismiss()
                if (fragment != null) {
                    AppComponent2.getInstance().getRouter().navigateTo(fragment, null)
                }
            }
            else -> {
                // Any kind other than 0 hands the dialog and button to the callback, which must
                // dismiss the dialog itself.
                @Suppress("UNCHECKED_CAST")
                val callback = handler as (DialogInterface, Int) -> Unit
                callback(dialog, which)
            }
        }
    }
}
