package app.async

import account.store.BooksCacheResetTask
import account.store.DefaultBooksRepository
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import app.config2.AppConfiguration
import app.config2.UserSettings
import app.db.BooksDbAdapter
import app.storage.JsonParser2
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.books.model.BookPagedResult

/**
 * Groups configuration, user settings and the books database adapter for passing together: the
 * books repository's local data source, which keeps the pages of the store's lists.
 */
class BooksDependencies(
    val appConfiguration: AppConfiguration,
    val userSettings: UserSettings,
    val booksDbAdapter: BooksDbAdapter) {

    /** The repository this source serves; its cache reset runs before each read. */
    var owner: DefaultBooksRepository? = null

    /**
     * The kept page of the list (count books from where the continuation token left it), or an
     * empty result when none is kept. The whole cache is first cleared once its time is up.
     */
    fun getCached(count: Int, continuation: String?, filter: NewspaperFilter): BookPagedResult {
        owner?.let { BooksCacheResetTask(it, count, continuation, filter).call() }
        booksDbAdapter.dbHelper.database().query("books_catalog", arrayOf("result_json"), "query_key=?",
                arrayOf(key(count, continuation, filter)), null, null, null).use { cursor ->
            if (cursor.moveToFirst()) {
                return JsonParser2.gson.fromJson(cursor.getString(0), BookPagedResult::class.java)
            }
        }
        return BookPagedResult()
    }

    /** Keeps the page of the list. */
    fun put(count: Int, continuation: String?, filter: NewspaperFilter, result: BookPagedResult) {
        val values = ContentValues().apply {
            put("query_key", key(count, continuation, filter))
            put("result_json", JsonParser2.gson.toJson(result))
        }
        booksDbAdapter.dbHelper.database().insertWithOnConflict("books_catalog", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    private fun key(count: Int, continuation: String?, filter: NewspaperFilter): String =
        listOf(filter.filterParams, filter.region?.code, count, continuation).joinToString("|")
}
