package prefs;

import android.content.SharedPreferences;

/**
 * Small writes to shared preferences, applied asynchronously.
 */
public final class PreferenceUtils {
    private PreferenceUtils() {
    }

    public static void putBoolean(SharedPreferences preferences, String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
