package ki

import android.content.ContentValues
import app.db.BaseDbAdapter
import app.logging.ErrorLogger
import app.ui.DatabaseHelper

/**
 * The user's page bookmarks, per issue, in the "bookmarks" table (issue_id, page_number,
 * created). The table is made on first use.
 */
class BookmarkStore(private val databaseHelper: DatabaseHelper) {

    @Volatile
    private var tableChecked = false

    private fun database() = databaseHelper.openDatabase()?.also {
        if (!tableChecked) {
            it.execSQL("CREATE TABLE IF NOT EXISTS bookmarks (issue_id TEXT, page_number INTEGER, created INTEGER)")
            tableChecked = true
        }
    }

    fun add(issueId: String, pageNumber: Int) {
        val db = database() ?: return
        if (contains(issueId, pageNumber)) return
        db.insert("bookmarks", null, ContentValues().apply {
            put("issue_id", issueId)
            put("page_number", pageNumber)
            put("created", System.currentTimeMillis())
        })
    }

    fun remove(issueId: String, pageNumber: Int) {
        database()?.delete("bookmarks", "issue_id=? AND page_number=?", arrayOf(issueId, pageNumber.toString()))
    }

    fun contains(issueId: String, pageNumber: Int): Boolean = pages(issueId).contains(pageNumber)

    /** Bookmarked pages of the issue, in page order. */
    fun pages(issueId: String): List<Int> {
        val result = ArrayList<Int>()
        val cursor = BaseDbAdapter.query(database(), "bookmarks", arrayOf("page_number"), "issue_id=?", arrayOf(issueId), "page_number")
            ?: return result
        try {
            while (cursor.moveToNext()) {
                result.add(cursor.getInt(0))
            }
        } catch (e: RuntimeException) {
            ErrorLogger.log(e)
        } finally {
            cursor.close()
        }
        return result
    }

    /** Forgets the bookmarks of an issue that was deleted. */
    fun clear(issueId: String) {
        database()?.delete("bookmarks", "issue_id=?", arrayOf(issueId))
    }
}
