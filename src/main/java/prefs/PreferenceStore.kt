package prefs

import android.content.Context
import android.content.SharedPreferences
import app.config2.AppConfiguration

/**
 * The app's own preferences file (named after the app, as AppComponent2 reads it at start), and
 * helpers to write single values.
 */
class PreferenceStore(context: Context) {

    val preferences: SharedPreferences =
        context.getSharedPreferences(AppConfiguration.appName, Context.MODE_PRIVATE)

    companion object {
        @JvmStatic
        fun putBoolean(preferences: SharedPreferences, key: String, value: Boolean) {
            preferences.edit().putBoolean(key, value).apply()
        }

        @JvmStatic
        fun putString(preferences: SharedPreferences, key: String, value: String?) {
            preferences.edit().putString(key, value).apply()
        }
    }
}
