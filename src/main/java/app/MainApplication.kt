package app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.di2.AppComponent2
import app.di6.AppInitializer
import app.offline.OfflineActionsSender
import app.ui.NetworkUtils
import com.braze.Braze
import pluginconfig.PluginConfig

/**
 * The Application: it makes the app-wide holder (process-wide setup) and then the component
 * graph, which fills the holder; what was queued offline is sent once online again. This build
 * brings no plugins.
 */
class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        AppComponent2.getOrCreateInstance(this)
        AppInitializer.instance = AppInitializer(this, PluginConfig(emptyList()))
        // What was queued offline goes out once the device is online again.
        NetworkUtils.observeConnectivity(OfflineActionsSender())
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
