package activity

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.di2.AppComponent2
import events.AppEvent
import events.EventBus
import java.lang.ref.WeakReference

/**
 * Follows the app's activities: [current] is the one the user sees (the last resumed, or the last
 * attached by a screen), [count] how many are started. Registered with the Application when made;
 * when the first activity starts or the last one stops it posts AppEvent.Foreground / Background
 * and tells the SessionManager.
 */
class ActivityTracker(application: Application) : Application.ActivityLifecycleCallbacks {

    private var currentRef: WeakReference<Activity>? = null

    /** Set while the last stopped activity is being recreated for a configuration change. */
    private var changingConfig = false

    /** Started activities; zero while the app is in the background. */
    var count: Int = 0
        private set

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    /** The activity the user sees, while it lives. */
    val current: Activity?
        get() = currentRef?.get()?.takeUnless { it.isFinishing }

    val isInForeground: Boolean
        get() = count > 0

    /** Makes the activity the current one; a screen calls it when it attaches. */
    fun attach(activity: Activity) {
        currentRef = WeakReference(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
        count++
        if (count == 1 && !changingConfig) {
            AppComponent2.get().sessionManager.onForeground()
            EventBus.post(AppEvent.Foreground)
        }
        changingConfig = false
    }

    override fun onActivityResumed(activity: Activity) {
        attach(activity)
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        if (count > 0) {
            count--
            if (count == 0) {
                changingConfig = activity.isChangingConfigurations
                if (changingConfig) return
                AppComponent2.get().sessionManager.onBackground()
                EventBus.post(AppEvent.Background)
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (currentRef?.get() === activity) {
            currentRef = null
        }
    }
}
