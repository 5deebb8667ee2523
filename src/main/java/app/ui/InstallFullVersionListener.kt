/*
 * On click, if the host's activity exists and is not finishing, it dismisses the dialog and opens
 * the full-version link with a view intent. It uses a chooser when no app resolves the link, and
 * it logs any error from starting the intent instead of throwing it.
 */
package app.ui

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import com.evsanor.globe2go.android.R

class InstallFullVersionListener(private val host: OrderHelper) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Comparing with false also skips the click when activity is null.
        if (host.activity?.isFinishing == false) {
            dialog.dismiss()
            val navigator = host.navigator
            val activity = host.activity
            try {
                var intent = Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse(navigator.context.getString(R.string.install_fullversion_link)))
                // Fall back to a chooser when no app handles the link directly
                if (intent.resolveActivity(navigator.context.packageManager) == null) {
                    intent = Intent.createChooser(intent, navigator.context.getString(R.string.install_fullversion))
                }
                activity?.startActivity(intent)
            } catch (e: Throwable) {
                timber.log.Timber.e(e)
            }
        }
    }
}
