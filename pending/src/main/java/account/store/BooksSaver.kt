/*
 * Takes a fetched book list, stores it as the owner's cached books, and adds a library item for
 * each book whose cid has no item yet.
 */
package account.store

import com.evsanor.pressreader.android.core.catalog.books.model.Book
import app.library3.LibraryItem
import app.mylibrary.MyLibraryBookItem
import app.library.db.MyLibraryItemDbAdapter
import app.di2.AppComponent2

class BooksSaver(
    private val owner: DefaultBooksRepository
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        val list = value as List<Book>
        // The whole list is cached, including books that already have library items.
        owner.cachedBooks = list
        for (book in list) {
            val items =
                AppComponent2.getInstance().myLibrary()
                    .findItemsByCid(book.cid)
            // Only books not yet in the library get a new item
            if (items.isEmpty()) {
                val item: LibraryItem = MyLibraryBookItem(book, null)
                // The database insert comes first so the item carries its returned row id before
                // it joins the in-memory library.
                item.id = MyLibraryItemDbAdapter.insert(item)
                AppComponent2.getInstance().myLibrary().add(item)
            }
        }
    }
}
