package app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.di2.AppComponent2
import app.di6.AppInitializer
import com.braze.Braze
import pluginconfig.PluginConfig

/**
 * The Application: it makes the app-wide holder (process-wide setup) and then the component
 * graph, which fills the holder. This build brings no plugins.
 */
class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        AppComponent2.getOrCreateInstance(this)
        AppInitializer.instance = AppInitializer(this, PluginConfig(emptyList()))
        // Braze's sessions follow the activities in front; a session fetches its server configuration.
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) { Braze.getInstance(activity).openSession(activity) }
            override fun onActivityStopped(activity: Activity) { Braze.getInstance(activity).closeSession(activity) }
            override fun onActivityCreated(activity: Activity, state: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
