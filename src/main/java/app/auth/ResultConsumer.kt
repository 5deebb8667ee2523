/*
 * Handles errors from RxJava streams by index. 0 passes the Throwable to
 * DeviceAuthorizer.handleAuthorizationError. 1 ignores the value and refreshes the
 * PlaybackController's notifier if one is set. Any other index hides the comments view's progress
 * view and shows the error's localized message in a long Toast.
 */
package app.auth

import android.view.View
import android.widget.Toast
import app.player.PlaybackController
import com.evsanor.pressreader.android.reading.seltanix.comments.BaseCommentsThreadView
import io.reactivex.functions.Consumer

class ResultConsumer(private val target: Any, private val index: Int) : Consumer<Any> {
    override fun accept(value: Any) {
        when(index) {
            0 -> DeviceAuthorizer.handleAuthorizationError(target as DeviceAuthorizer, value as Throwable)
            1 -> {
                val controller = target as PlaybackController
                controller.notifier?.update()
            }
            else -> {
                val view = target as BaseCommentsThreadView
                val error = value as Throwable
                view.progressView.visibility = View.GONE
                Toast.makeText(view.context, error.localizedMessage, Toast.LENGTH_LONG).show()
            }
        }
    }

}
