package common

import android.app.Activity
import app.di2.AppComponent2
import com.evsanor.pressreader.android.core.Service
import io.reactivex.functions.Consumer

/**
 * Buying access to a publication from inside the app (its subscription offers), started from an
 * article or elsewhere. The offers screen reports back through [onPurchaseResult]; the flow then
 * tells [onSuccess], [onCancel] or [onError]. With [autoClose] the flow's screen closes by itself
 * once the purchase is done.
 */
class PurchaseFlow(private val activity: Activity) {

    class Params {
        /** The purchase was started from an article (for the offers shown and analytics). */
        var fromArticle = false
        var cid: String? = null
        var service: Service? = null
    }

    val params = Params()
    var autoClose = false
    var onSuccess: Runnable? = null
    var onCancel: Runnable? = null
    var onError: Consumer<Throwable>? = null

    private var running = false

    fun setup(cid: String?, service: Service?) {
        params.cid = cid
        params.service = service
    }

    fun start() {
        running = true
        AppComponent2.get().activityProvider.openPurchase(activity, this)
    }

    /** The offers screen finished: [purchased], or failed with [error], or was left. */
    fun onPurchaseResult(purchased: Boolean, error: Throwable?) {
        if (!running) return
        running = false
        when {
            error != null -> onError?.accept(error)
            purchased -> onSuccess?.run()
            else -> onCancel?.run()
        }
    }

    /** The flow is dropped: its result is no longer wanted. */
    fun cancel() {
        running = false
    }
}
