/*
 * Stores a successful book page as the repository's paged result state and then passes that
 * updated state to the callback.
 */
package account.store

import com.evsanor.pressreader.android.core.catalog.books.model.BookPagedResult
import app.ui.Resource

class BookResultUpdater(
    private val repository: DefaultBooksRepository,
    private val callback: (Resource<BookPagedResult>) -> Unit
) : (BookPagedResult) -> Unit {

    override fun invoke(result: BookPagedResult) {
        repository.pagedResultState = repository.pagedResultState.success(result)
        // The callback gets the state read back after the assignment, so it sees the success that
        // was just stored.
        callback(repository.pagedResultState)
    }
}
