package app.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import activity.ActivityProvider
import app.di2.AppComponent2
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.navigation.NavigationActivity
import publications.hub.PublicationsHubFragment

/**
 * Knows the app's main screens and which of them shows. A main screen tells it when it becomes
 * active (setActiveScreen); navigate and navigateHome put a main screen on a router.
 */
class NavigationController {

    /** The main screens. */
    enum class Screen {
        HOME
    }

    /** The main screen showing now; HOME until another one reports itself. */
    var activeScreen: Screen = Screen.HOME
        private set

    private var activeFragment: java.lang.ref.WeakReference<Fragment>? = null

    fun setActiveScreen(fragment: Fragment, screen: Screen) {
        activeScreen = screen
        activeFragment = java.lang.ref.WeakReference(fragment)
    }

    /** The fragment of the active main screen, while it lives. */
    fun activeFragment(): Fragment? = activeFragment?.get()

    /** A new fragment of the main screen. */
    fun createScreen(screen: Screen): Fragment = when (screen) {
        Screen.HOME -> PublicationsHubFragment().apply {
            arguments = Bundle().apply { putBoolean(ARG_IS_HOME, true) }
        }
    }

    /** Shows the active main screen on the router. */
    fun navigate(router: RouterFragment?) {
        router?.navigate(createScreen(activeScreen))
    }

    /**
     * Goes back to the home screen: the router's stack is cleared and the home screen put on it.
     * With animate false the change is immediate.
     */
    fun navigateHome(router: RouterFragment?, animate: Boolean) {
        if (router == null) return
        router.clear()
        val home = createScreen(Screen.HOME)
        if (animate) router.replaceFragmentAnimated(home) else router.replaceFragment(home)
        activeScreen = Screen.HOME
    }

    /** Opens the sign-in screen in the router with the arguments (ActivityProvider.showSignIn). */
    fun showSignIn(router: RouterFragment?, args: Bundle, requestCode: Int) {
        args.putInt("requestForResult", requestCode)
        AppComponent2.get().activityProvider.open(router, ActivityProvider.Screens.SIGN_IN, args, null)
    }

    /** Offers the premium trial: the dialog screen with the arguments (is_long ...). */
    fun showPremiumTrial(router: RouterFragment?, args: Bundle) {
        AppComponent2.get().activityProvider.showDialog(router, args)
    }

    /** Opens the navigation activity with its home screen, over whatever shows now. */
    fun showMainScreen(context: Context) {
        val intent = Intent(context, NavigationActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        if (findActivity(context) == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    companion object {
        /** The argument that marks PublicationsHubFragment as the home screen. */
        const val ARG_IS_HOME = "IS_HOME"

        /** The activity a context belongs to, or null. */
        @JvmStatic
        fun findActivity(context: Context?): Activity? {
            var c = context
            while (c is ContextWrapper) {
                if (c is Activity) return c
                c = c.baseContext
            }
            return null
        }
    }
}
