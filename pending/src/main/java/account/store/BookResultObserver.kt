/*
 * Caches each book page it receives in the repository's local data source, filed under the filter
 * given at construction.
 */
package account.store

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.books.model.BookPagedResult

class BookResultObserver(
    private val repository: DefaultBooksRepository,
    pageSize: Int,
    query: String?,
    private val filter: NewspaperFilter
) : (BookPagedResult) -> Unit {

    override fun invoke(result: BookPagedResult) {
        repository.booksLocalDataSource.add(filter, result)
    }
}
