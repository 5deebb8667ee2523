/*
 * A BookRepository that holds no books and makes no requests. Searches return empty pages.
 * Purchases, book lookups, book info, licenses and renewals fail with "Not supported.".
 * Availability, loaded state and library membership all report false.
 */
package account.store

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.books.drm.model.License
import com.evsanor.pressreader.android.core.catalog.books.model.Book
import com.evsanor.pressreader.android.core.catalog.books.model.BookPagedResult
import com.evsanor.pressreader.android.core.catalog.books.model.BookPurchaseProduct
import com.evsanor.pressreader.android.core.catalog.books.model.BookRenewLicense
import app.ui.Resource
import app.library3.MyLibraryItem
import app.mylibrary.MyLibraryBookItem
import app.books.BookPurchaseState
import io.reactivex.Single

class BookCatalogRepository : BookRepository {

    /**
     * Never assigned in this class, so getBooks always returns an empty list.
     */
    private var books = emptyList<Book>()
    /**
     * Nothing here changes it, so observeBooks always reports IdleState.
     */
    private var resultState: Resource<BookPagedResult> = Resource.IdleState()

    /**
     * The listener is dropped and never called.
     */
    override fun addListener(loadCompletion: (BookPagedResult) -> Unit) = Unit

    override fun searchBooks(
        newspaperFilter: NewspaperFilter,
        search: String?,
        pageSize: Int
    ): Single<BookPagedResult> {

        // A default BookPagedResult whatever the filter, search text or page size.
        return Single.just(BookPagedResult())
    }

    override fun purchase(bookPurchaseProduct: BookPurchaseProduct): Single<Unit> {
        // The failure reaches callers through the Single's error path, not as an exception thrown
        // by the call.
        return Single.error(Exception("Not supported."))
    }

    override fun observeBooks(): Resource<BookPagedResult> {
        return resultState
    }

    override fun clear() {
    }

    override fun getBook(bookId: String): Single<Book> {
        return Single.error(Exception("Not supported."))
    }

    /**
     * With false, no library item is ever treated as belonging to this repository.
     */
    override fun contains(item: MyLibraryItem?): Boolean {
        return false // Not supported.
    }

    override fun download(myLibraryBookItem: MyLibraryBookItem): Single<Unit> {
        // Succeeds at once with Unit, so callers see success although nothing is downloaded.
        return Single.just(Unit) // Not supported.
    }

    override fun isAvailable(): Single<Boolean> {
        return Single.just(false)
    }

    override fun getBooks(): List<Book> {
        return books
    }

    override fun getBookInfo(book: Book?): Single<BookPurchaseState> {
        return Single.error(Exception("Not supported."))
    }

    override fun hasLoaded(): Boolean {
        return false
    }

    /**
     * Does nothing, so hasLoaded stays false and the book list stays empty.
     */
    override fun refresh() {
    }

    override fun getLicense(book: Book, needRefresh: Boolean): Single<License> {
        return Single.error(Exception("Not supported."))
    }

    override fun searchBookPage(
        query: String,
        page: Int,
        sort: String?
    ): Single<BookPagedResult> {
        return Single.just(BookPagedResult())
    }

    override fun renewLicense(book: Book): Single<BookRenewLicense> {
        return Single.error(Exception("Not supported."))

    }
}
