package app.ui

import android.os.Handler
import android.os.Looper

/**
 * The app's one Handler of the main thread, for posting and cancelling UI work from anywhere.
 * AppComponent2 creates it at process start; get() creates it on first use otherwise.
 */
object MainHandler {

    @JvmField
    var handler: Handler? = null

    @JvmStatic
    fun get(): Handler {
        var h = handler
        if (h == null) {
            h = Handler(Looper.getMainLooper())
            handler = h
        }
        return h
    }
}
