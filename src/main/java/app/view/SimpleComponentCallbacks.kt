/*
 * No-op ComponentCallbacks2 so subclasses override only what they need; onLowMemory is final and
 * cannot be overridden.
 */
package app.view

import android.content.ComponentCallbacks2
import android.content.res.Configuration

open class SimpleComponentCallbacks : ComponentCallbacks2 {
    override fun onConfigurationChanged(configuration: Configuration) {}
    final override fun onLowMemory() {}
    override fun onTrimMemory(level: Int) {}
}
