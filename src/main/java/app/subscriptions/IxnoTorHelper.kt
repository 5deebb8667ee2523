package app.subscriptions

import android.os.Handler
import android.os.Looper
import app.logging.ErrorLogger
import com.evsanor.pressreader.android.core.Service

/**
 * Turns the auto delivery ("IxnoTor") of a title on or off for a service and reports on the main
 * thread whether the change was made; an order the server refuses hands its message to failed.
 */
object IxnoTorHelper {

    /**
     * With autoDownload an order is placed for the title (replacing any order it had), with or
     * without supplements; without it, the title's order is cancelled.
     */
    @JvmStatic
    fun update(
        cid: String,
        withSupplements: Boolean,
        autoDownload: Boolean,
        includeSupplements: Boolean,
        service: Service?,
        failed: (String) -> Unit = {},
        callback: (Boolean) -> Unit
    ) {
        if (autoDownload) {
            SubscriptionRepository.addSubscriptionAsync(cid, withSupplements, true, includeSupplements, service,
                object : SubscriptionRepository.SubscriptionCallback {
                    override fun onSuccess() = callback(true)

                    override fun onFailure(message: String) {
                        ErrorLogger.tag("IxnoTor")
                        ErrorLogger.log(message)
                        failed(message)
                        callback(false)
                    }
                })
        } else {
            Thread {
                val existing = SubscriptionRepository.findSubscription(cid, service)
                // Nothing to cancel counts as done.
                val success = existing == null ||
                        SubscriptionRepository.cancelSubscription(existing, withSupplements, false)
                Handler(Looper.getMainLooper()).post { callback(success) }
            }.start()
        }
    }
}
