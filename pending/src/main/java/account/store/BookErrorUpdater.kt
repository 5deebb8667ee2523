/*
 * Turns a failure into an error state on the repository's paged result, keeping the exception
 * message, or an empty string when the message is null.
 */
package account.store

import com.evsanor.pressreader.android.core.catalog.books.model.BookPagedResult
import app.ui.Resource

class BookErrorUpdater(
    private val repository: DefaultBooksRepository
): (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        repository.pagedResultState = repository.pagedResultState.error(
            e.message ?: "",
            false
        )
    }
}
