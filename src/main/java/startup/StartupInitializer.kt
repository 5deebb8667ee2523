package startup

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import app.di2.AppComponent2
import timber.log.Timber

/**
 * Runs the start-up work AppInitializer queues (AppComponent2.startupTasks) once the first
 * activity of the process is on screen, so that work never delays the first frame. Tasks queued
 * later, while an activity shows, run when the next activity resumes.
 */
class StartupInitializer(context: Context) : Application.ActivityLifecycleCallbacks {

    init {
        (context.applicationContext as? Application)?.registerActivityLifecycleCallbacks(this)
    }

    /** Runs and removes every queued task; a failing task is logged and the others still run. */
    fun runPendingTasks() {
        val component = AppComponent2.instance ?: return
        val tasks: List<Runnable>
        synchronized(component) {
            tasks = ArrayList(component.startupTasks)
            component.startupTasks.clear()
        }
        for (task in tasks) {
            try {
                task.run()
            } catch (e: Exception) {
                Timber.tag("StartupInitializer")
                Timber.e(e)
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        runPendingTasks()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
