/*
 * Merges a newly fetched page of books into the books SearchViewModel already holds, then stores
 * the page cursor for the next request.
 */
package app.catalog.books

import app.ui.Resource
import com.evsanor.pressreader.android.core.catalog.books.model.Book
import com.evsanor.pressreader.android.core.catalog.books.model.BookPagedResult

class BooksPageAppender(
    private val existingBooks: List<Book>?,
    private val viewModel: SearchViewModel
) : Function1<BookPagedResult, kotlin.Unit> {
    override fun invoke(result: BookPagedResult) {
        // A new list is built, so neither input list is changed; for example, 10 existing books
        // plus a 5-book page give 15, and a null existing list gives just the 5.
        val appendedBooks = arrayListOf<Book>().apply {
            existingBooks?.let { addAll(it) }
            addAll(result.books)
        }

        viewModel.booksResult.apply {
            k(value?.let {
                // appendMode is true only while the server reports another page.
                val appendMode = result.nextPage != null
                Resource.SuccessState(appendedBooks, appendMode)
            })
        }

        // A null nextPage here marks the last page.
        viewModel.lastBooksPage = result.nextPage
    }
}
