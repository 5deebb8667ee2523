/*
 * Builds a FrameLayout container in code that holds one router fragment. It opens the named screen
 * through the activity provider only when no router was restored, because a restored router brings
 * its own screens back. Back goes to the router first, and fragment results become the activity's
 * result.
 */
package app.action

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import app.di2.AppComponent2
import app.newspaper.actions.BaseActivity
import com.evsanor.pressreader.android.core.RouterFragment
import navigation.ActivityRecord

/**
 * An activity that shows one screen of the app on its own, named by the intent (EXTRA_SCREEN,
 * arguments in EXTRA_SCREEN_ARGS) or by [defaultScreen]. Closing the last screen closes the
 * activity.
 */
open class HostActivity : BaseActivity(), ActivityRecord {

    /**
     * Saved and restored, so a router restored by the fragment manager finds a container with the
     * id it was added to.
     */
    private var containerId = View.generateViewId()

    private lateinit var hostRouter: RouterFragment

    /** The screen shown when the intent names none. */
    open val defaultScreen: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            // Read before super.onCreate, so the id is set before any fragment state is restored.
            containerId = savedInstanceState.getInt(KEY_CONTAINER_ID, containerId)
        }
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this)
        container.id = containerId
        setContentView(container)
        val existing = supportFragmentManager.findFragmentByTag(TAG_ROUTER) as? RouterFragment
        hostRouter = existing ?: RouterFragment().also {
            supportFragmentManager.beginTransaction().add(containerId, it, TAG_ROUTER).commitNow()
        }
        hostRouter.keepsLastScreen = true
        if (existing == null) {
            // The activity finishes when neither the intent nor defaultScreen names a screen, or
            // when the provider fails to open it.
            val screen = intent.getStringExtra(EXTRA_SCREEN) ?: defaultScreen
            if (screen == null || !AppComponent2.get().activityProvider.open(
                    hostRouter, screen, intent.getBundleExtra(EXTRA_SCREEN_ARGS) ?: Bundle(), null
                )
            ) {
                finish()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CONTAINER_ID, containerId)
    }

    override fun getRootRouter(): RouterFragment = hostRouter

    override fun getRouter(): RouterFragment = hostRouter

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // requestCode is not looked at; the result goes to whoever started this activity.
        setResult(resultCode, data)
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        if (!hostRouter.handleBack()) {
            super.onBackPressed()
        }
    }

    companion object {
        const val EXTRA_SCREEN = "screen"
        const val EXTRA_SCREEN_ARGS = "screen_args"
        private const val TAG_ROUTER = "router"
        private const val KEY_CONTAINER_ID = "container_id"
    }
}
