/*
 * Loads the given book through the downloader with the details flag, then passes that result's u
 * an ErrorFallbackStep built from the same library item and repository.
 */
package app.ixdarix

import app.mylibrary.MyLibraryBookItem
import com.evsanor.pressreader.android.core.catalog.books.model.Book
import up.u

internal class BookLoadStep(
    private val repository: BookDownloader,
    private val book: Book,
    private val showDetails: Boolean,
    private val bookInfo: MyLibraryBookItem?
) : (Unit) -> u<*> {
    override fun invoke(it: Unit): u<*> {
        return repository.loadBook(book, showDetails)
            .u(ErrorFallbackStep(bookInfo, repository))
    }
}
