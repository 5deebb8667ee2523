/*
 * Forwards any error, together with the stored activity and fragment, to the downloader's
 * handleError without changing it.
 */
package app.ixdarix

import android.app.Activity
import com.evsanor.pressreader.android.core.RouterFragment

class RenewalErrorHandler(
    private val controller: BookDownloader,
    private val activity: Activity,
    private val fragment: RouterFragment,
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        controller.handleError(activity, fragment, error)
    }
}
