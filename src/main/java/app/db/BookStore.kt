/*
 * save and delete each open the books database through helper, and do nothing when it cannot be
 * opened.
 */
package app.db

import android.content.ContentValues

/** Reads and writes the e-books of My Library in the books database. */
class BookStore(@JvmField val helper: BooksDbAdapter) {

    fun save(cid: String, bookJson: String?, licenseJson: String?) {
        val db = helper.writableDatabase() ?: return
        val values = ContentValues().apply {
            put("cid", cid)
            put("book_json", bookJson)
            put("license_json", licenseJson)
        }
        // cid is the table's primary key, so saving a cid again replaces its row.
        db.insertWithOnConflict("books", null, values, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun delete(cid: String) {
        helper.writableDatabase()?.delete("books", "cid=?", arrayOf(cid))
    }
}
