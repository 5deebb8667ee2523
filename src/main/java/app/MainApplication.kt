package app

import android.app.Application
import app.di2.AppComponent2
import app.di6.AppInitializer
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
    }
}
