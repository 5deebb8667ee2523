/*
 * Hosts one FrameLayout with a generated id and puts a SplashScreenFragment in it under
 * TAG_SPLASH. Each start shows loading, then either leaves for NavigationActivity at once or shows
 * the splash buttons. The try-for-free button runs DeviceAuthorizer, and sign-in goes straight to
 * the sign-in screen. openHome finishes this activity, so going back from the navigation activity
 * does not return here.
 */
package wh

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.auth.DeviceAuthorizer
import app.di2.AppComponent2
import app.layout.SplashScreenFragment
import app.layout.ZiSplashBase
import activity.ActivityProvider
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.navigation.NavigationActivity

/**
 * The launcher. It shows the splash screen while the app starts; a user who already has a service
 * goes straight on to the home screen, any other user chooses between trying the app for free (the
 * device is registered) and signing in.
 */
class LaunchActivity : AppCompatActivity(), ZiSplashBase.Listener {

    private var containerId = android.view.View.generateViewId()
    private var splash: SplashScreenFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // This is read back before super.onCreate, which restores fragments into their containers.
        // A restored splash needs the container to keep the id it was added under, so the id is
        // saved in onSaveInstanceState.
        containerId = savedInstanceState?.getInt(KEY_CONTAINER_ID, containerId) ?: containerId
        super.onCreate(savedInstanceState)
        AppComponent2.getOrCreateInstance(applicationContext)
        val container = FrameLayout(this)
        container.id = containerId
        setContentView(container)

        // Looked up by tag so that a recreated activity reuses the restored splash instead of
        // adding a second one. commitNow adds a new splash synchronously.
        val fragment = (supportFragmentManager.findFragmentByTag(TAG_SPLASH) as? SplashScreenFragment)
            ?: SplashScreenFragment().also {
                supportFragmentManager.beginTransaction().add(containerId, it, TAG_SPLASH).commitNow()
            }
        // Set on both paths, so a restored fragment also reports its clicks to this activity.
        fragment.listener = this
        splash = fragment
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CONTAINER_ID, containerId)
    }

    override fun onStart() {
        super.onStart()
        splash?.showLoading()
        if (AppComponent2.get().serviceManager.currentService != null) {
            openHome(null)
        } else {
            splash?.showButtons()
        }
    }

    override fun onTryForFreeClick() {
        splash?.showLoading()
        val authorizer = DeviceAuthorizer(this, false)
        authorizer.callback = object : DeviceAuthorizer.AuthorizationCallback {
            // Any non-null service counts as success, whether newService is true or not. A null
            // service brings the buttons back so the user can try again.
            override fun onResult(newService: Boolean, service: Service?) {
                if (service != null) {
                    openHome(null)
                } else {
                    splash?.showButtons()
                }
            }
        }
        authorizer.startAuthorization()
    }

    override fun onSignInClick() {
        openHome(ActivityProvider.Screens.SIGN_IN)
    }

    override fun onFragmentResult(fragment: BaseFragment2, requestCode: Int, data: Intent?): Boolean = false

    /** Leaves for the navigation activity, which opens the screen named (home when null). */
    private fun openHome(screen: String?) {
        val intent = Intent(this, NavigationActivity::class.java)
        if (screen != null) {
            intent.putExtra(NavigationActivity.EXTRA_SCREEN, screen)
        }
        startActivity(intent)
        finish()
    }

    companion object {
        private const val TAG_SPLASH = "splash"
        private const val KEY_CONTAINER_ID = "container_id"
    }
}
