/*
 * Handles a dialog cancel chosen by kind: 0 closes the dialog and finishes the storage listener's
 * screen, and other values forward the cancel to an auth callback.
 */
package app.newspaper.actions

import android.content.DialogInterface
import auth.AuthProvider
import com.evsanor.pressreader.android.NewspaperView

class CancelListener(
    private val target: Any,
    private val kind: Int,
) : DialogInterface.OnCancelListener {

    override fun onCancel(dialog: DialogInterface) {
        when (kind) {
            0 -> {
                val e = target as NewspaperView.StorageListener
                // Skipped when the screen is already finishing, so finish() is not called twice.
                if (!e.view.isFinishing) {
                    dialog.dismiss()
                    e.view.finish()
                }
            }
            else -> {
                ((target as AuthProvider.AuthCallback) as AuthProvider.CancelCallback).cancel()
            }
        }
    }
}
