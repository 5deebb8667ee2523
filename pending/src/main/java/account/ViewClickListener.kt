/*
 * Handles a view click in one of two ways, chosen by kind. Kind 0 opens a page from an
 * AccountFragment, unless the fragment is finishing. Its arguments include SERVER_URL only when
 * the state's service has a custom server, and always set toLocalStore. Any other kind forwards
 * the Interest to the thumbnail host's listener, if one is set.
 */
package account

import android.os.Bundle
import android.view.View
import catalog2.Interest
import com.evsanor.pressreader.android.publications.view.ThumbnailHost

class ViewClickListener(private val owner: Any, private val payload: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val activity = owner as AccountFragment
                val state = payload as AccountState

                if (!activity.isFinishing) {
                    val arguments = Bundle()

                    // Throws if the state carries no service, so this path requires a service to
                    // be loaded.
                    val service = state.service!!

                    if (service.hasCustomServer) {
                        arguments.putString("SERVER_URL", service.serverUrl)
                    }
                    arguments.putBoolean("toLocalStore", true)

                    activity.pageController.open(activity.dialogRouter, arguments, -1)
                }
            }
            else -> {
                val host = owner as ThumbnailHost
                val interest = payload as Interest

                host.listener?.onItemSelected(interest)
            }
        }
    }
}
