package app.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import app.logging.ErrorLogger

/**
 * The books database: one row per e-book in My Library ("books": cid, book_json, license_json).
 */
class BooksDbAdapter(context: Context) : SQLiteOpenHelper(context, NAME, null, VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS books (cid TEXT PRIMARY KEY, book_json TEXT, license_json TEXT)")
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

    companion object {
        const val NAME = "books.db"
        const val VERSION = 1
    }
}
