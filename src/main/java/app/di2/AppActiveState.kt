package app.di2

import app.sync.ActiveState

/**
 * Whether the app is in use: active while one of its activities is started (the ActivityTracker
 * says so), running while the process has its holder; setActive lets a screen mark it by hand
 * until release.
 */
class AppActiveState : ActiveState {

    private var forced: Boolean? = null

    override fun isActive(): Boolean = forced ?: (AppComponent2.instance?.activityTracker?.isInForeground == true)

    override fun isRunning(): Boolean = AppComponent2.instance != null

    override fun release() {
        forced = null
    }

    override fun setActive(active: Boolean) {
        forced = active
    }

    /** The state as a map (active, running); there is no bitmap to leave out. */
    override fun createSnapshot(bitmapless: Boolean): Any = mapOf("active" to isActive(), "running" to isRunning())
}
