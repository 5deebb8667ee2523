package app.ui.listeners

import android.view.View
import app.layout.ZiSplashBase

/**
 * Click handler shared by several views; kind says which. Kind 2: the sign-in button of the
 * splash screen, which asks the splash's host to sign in.
 */
class OnClickListenerV2(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            2 -> (target as ZiSplashBase).listener?.onSignInClick()
            else -> {}
        }
    }
}
