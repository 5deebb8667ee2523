/*
 * Adapts a callback to the books adapter's listener: every book click goes straight to the
 * callback, and selection changes trigger nothing.
 */
package app.publications.ui

import com.evsanor.pressreader.android.core.catalog.books.model.Book
import com.evsanor.pressreader.android.publications.adapter.BooksAdapter

class BookSelectionListener(
    private val callback: (Book) -> Unit
) : BooksAdapter.Listener {
    override fun onBookClick(book: Book) {
        callback(book)
    }

    override fun onSelectionChanged(position: Int, distance: Int) {
    }
}
