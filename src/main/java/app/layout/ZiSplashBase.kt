package app.layout

import android.content.Intent
import wh.BaseFragment2

/**
 * Base of the splash screen: while the app starts it shows loading, then either leaves for the
 * home screen or shows the try-for-free and sign-in buttons. The host (the launcher) is its
 * listener.
 */
abstract class ZiSplashBase : BaseFragment2() {

    /** What the host does with the splash buttons and with results of screens opened from it. */
    interface Listener {
        fun onTryForFreeClick()

        fun onSignInClick()

        /** True when the host handled the result. */
        fun onFragmentResult(fragment: BaseFragment2, requestCode: Int, data: Intent?): Boolean
    }

    var listener: Listener? = null

    abstract fun showLoading()

    abstract fun showButtons()

    /** A result of a screen opened from the splash; true when handled. */
    open fun onFragmentResult(fragment: BaseFragment2, req: Int, args: Intent?): Boolean = false
}
