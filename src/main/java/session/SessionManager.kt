package session

import android.content.Context
import android.content.Context.MODE_PRIVATE

/**
 * The app's use sessions: a session starts when the app comes to the foreground after a pause
 * longer than SESSION_TIMEOUT_MS; the count and the start of the current one are kept.
 */
class SessionManager(context: Context) {

    private val preferences = context.getSharedPreferences("sessions", MODE_PRIVATE)

    /** When the current session started (epoch ms), 0 before the first one. */
    val sessionStart: Long
        get() = preferences.getLong(KEY_START, 0L)

    /** Sessions so far. */
    val sessionCount: Int
        get() = preferences.getInt(KEY_COUNT, 0)

    /** The app came to the foreground: a new session starts when the last one has timed out. */
    fun onForeground(now: Long = System.currentTimeMillis()): Boolean {
        val last = preferences.getLong(KEY_LAST_SEEN, 0L)
        val isNew = now - last > SESSION_TIMEOUT_MS
        val editor = preferences.edit().putLong(KEY_LAST_SEEN, now)
        if (isNew) {
            editor.putLong(KEY_START, now).putInt(KEY_COUNT, sessionCount + 1)
        }
        editor.apply()
        return isNew
    }

    /** The app went to the background. */
    fun onBackground(now: Long = System.currentTimeMillis()) {
        preferences.edit().putLong(KEY_LAST_SEEN, now).apply()
    }

    companion object {
        const val SESSION_TIMEOUT_MS = 30L * 60L * 1000L
        private const val KEY_START = "session_start"
        private const val KEY_COUNT = "session_count"
        private const val KEY_LAST_SEEN = "last_seen"
    }
}
