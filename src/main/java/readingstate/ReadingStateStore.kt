package readingstate

import android.content.Context
import app.di2.AppComponent2
import app.library3.MyLibraryItem

/**
 * Reading state of issues (last read position and similar values), kept in the "reading_state"
 * preferences under keys that start with the issue key.
 */
object ReadingStateStore {

    private const val PREFERENCES = "reading_state"

    /** Forgets everything stored for the item's issue. */
    @JvmStatic
    fun delete(item: MyLibraryItem) {
        val key = item.getIssueKey() ?: return
        val preferences = AppComponent2.get().appContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        val editor = preferences.edit()
        preferences.all.keys.filter { it == key || it.startsWith("$key.") }.forEach { editor.remove(it) }
        editor.apply()
    }
}
