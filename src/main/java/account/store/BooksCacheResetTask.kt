/*
 * Clears the local books cache once it is older than the configured TTL, then returns an empty
 * paged result. The last reset time lives in user preferences, so within one TTL window at most
 * one wipe happens.
 */
package account.store

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.books.model.BookPagedResult
import java.util.concurrent.Callable

class BooksCacheResetTask(
    private val owner: DefaultBooksRepository,
    count: Int,
    query: String?,
    private val filter: NewspaperFilter
) : Callable<BookPagedResult> {

    override fun call(): BookPagedResult {
        val booksLocalDataSource = (owner.booksLocalDataSource)
        // With no stored time the default 0 makes this the whole current epoch time, so the first
        // run counts as long overdue.
        val fromLastResetTime = System.currentTimeMillis() - booksLocalDataSource.userSettings.preferences.getLong("books_reset_cache_time", 0L)
        if (fromLastResetTime >= booksLocalDataSource.appConfiguration.config.cacheTtl) {
            val booksDbAdapter = booksLocalDataSource.booksDbAdapter
            booksDbAdapter.dbHelper.database().delete("books_catalog", null, null)
            booksDbAdapter.dbHelper.database().delete("book_entity", null, null)
            booksDbAdapter.dbHelper.database().delete("book_series", null, null)
            booksDbAdapter.dbHelper.database().delete("book_entity_category", null, null)
            booksDbAdapter.dbHelper.database().delete("book_entity_contributor", null, null)
            booksDbAdapter.dbHelper.database().delete("book_entity_content", null, null)
            booksDbAdapter.dbHelper.database().delete("book_entity_reference", null, null)
            // The timestamp is written only after all seven deletes, so if one throws the old time
            // stays and the next call tries again.
            booksLocalDataSource.userSettings.preferences.edit().putLong("books_reset_cache_time", System.currentTimeMillis()).apply()
        }
        return BookPagedResult()
    }

}
