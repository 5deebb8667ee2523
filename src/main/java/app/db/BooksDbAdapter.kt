package app.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import app.logging.ErrorLogger

/**
 * The books database: one row per e-book in My Library ("books": cid, book_json, license_json),
 * and the book store's cache: the pages of its lists ("books_catalog") with the tables of the
 * books' parts, which the cache reset clears together.
 */
class BooksDbAdapter(context: Context) : SQLiteOpenHelper(context, NAME, null, VERSION) {

    /** The helper the store's cache reaches the database through. */
    val dbHelper: BooksDbAdapter
        get() = this

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS books (cid TEXT PRIMARY KEY, book_json TEXT, license_json TEXT)")
        db.execSQL("CREATE TABLE IF NOT EXISTS books_catalog (query_key TEXT PRIMARY KEY, result_json TEXT)")
        for (table in listOf("book_entity", "book_series", "book_entity_category", "book_entity_contributor",
                "book_entity_content", "book_entity_reference")) {
            db.execSQL("CREATE TABLE IF NOT EXISTS $table (book_id TEXT, value TEXT)")
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        onCreate(db)
    }

    /** The database opened for writing, or null when it cannot be opened (logged). */
    fun writableDatabase(): SQLiteDatabase? = try {
        writableDatabase
    } catch (e: SQLiteException) {
        ErrorLogger.log(e)
        null
    }

    /** The database opened for writing. */
    fun database(): SQLiteDatabase = writableDatabase

    companion object {
        const val NAME = "books.db"
        const val VERSION = 2
    }
}
