/*
 * Wraps the private "BranchAnalytics" shared preferences to read and reset the single
 * ForceUpdatingIds flag, which reads as false until it has been written.
 */
package app.analytics2

import android.content.Context
import android.content.SharedPreferences

class BranchAnalyticsPrefs(context: Context) {

    @JvmField
    val prefs: SharedPreferences

    init {
        prefs =
            context.getSharedPreferences("BranchAnalytics", Context.MODE_PRIVATE)
    }

    val isForceUpdatingIds: Boolean
        get() = prefs.getBoolean(PREF_FORCE_UPDATING, false)

    fun clearForceUpdatingIds() {
        prefs.edit().putBoolean(PREF_FORCE_UPDATING, false).apply()
    }

    companion object {

        private const val PREF_FORCE_UPDATING = "ForceUpdatingIds"
    }
}
