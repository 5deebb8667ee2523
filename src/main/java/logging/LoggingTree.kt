package logging

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Log
import timber.log.Timber

/**
 * The app's Timber tree: everything goes to the system log in debuggable builds; release builds
 * keep warnings and errors only.
 */
class LoggingTree(context: Context) : Timber.DebugTree() {

    private val debuggable = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    override fun isLoggable(tag: String?, priority: Int): Boolean = debuggable || priority >= Log.WARN
}
