package account.store

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.books.drm.model.License
import com.evsanor.pressreader.android.core.catalog.books.model.Book
import com.evsanor.pressreader.android.core.catalog.books.model.BookPagedResult
import com.evsanor.pressreader.android.core.catalog.books.model.BookPurchaseProduct
import com.evsanor.pressreader.android.core.catalog.books.model.BookRenewLicense
import app.ui.Resource
import app.mylibrary.MyLibraryBookItem
import xe.BookPurchaseState

/**
 * Catalog with no books: searches return an empty page, lookups, purchases and licenses give "Not
 * supported.", and availability reports false.
 */
class BookCatalogRepository : BookRepository {

    /**
     * Never reassigned here, so getBooks always returns an empty list.
     */
    private var books = emptyList<Book>()
    /**
     * Stays idle, since nothing here sets loading or success.
     */
    private var resultState: Resource<BookPagedResult> = Resource.IdleState()

    /**
     * The listener is ignored, so loadCompletion is never called.
     */
    override fun addListener(loadCompletion: (Boolean) -> Unit) = Unit

    override fun searchBooks(
        newspaperFilter: NewspaperFilter,
        search: String?,
        pageSize: Int
    ): up.u<BookPagedResult> {

        return up.u.r(BookPagedResult())
    }

    override fun purchase(bookPurchaseProduct: BookPurchaseProduct): up.u<Unit> {
        return up.u.m(Exception("Not supported."))
    }

    override fun observeBooks(): Resource<BookPagedResult> {
        return resultState
    }

    override fun clear() {
    }

    override fun getBook(bookId: String): up.u<Book> {
        return up.u.m(Exception("Not supported."))
    }

    override fun contains(item: MyLibraryBookItem?): Boolean {
        return false // Not supported.
    }

    override fun download(myLibraryBookItem: MyLibraryBookItem): up.u<Unit> {
        // Unlike the other unsupported calls, this wraps Unit rather than an Exception, so no
        // error is raised.
        return up.u.r(Unit) // Not supported.
    }

    override fun isAvailable(): up.u<Boolean> {
        return up.u.r(false)
    }

    override fun getBooks(): List<Book> {
        return books
    }

    override fun getBookInfo(book: Book?): up.u<BookPurchaseState> {
        return up.u.m(Exception("Not supported."))
    }

    override fun hasLoaded(): Boolean {
        return false
    }

    override fun refresh() {
    }

    override fun getLicense(book: Book, needRefresh: Boolean): up.u<License> {
        return up.u.m(Exception("Not supported."))
    }

    override fun searchBookPage(
        query: String,
        page: Int,
        sort: String?
    ): up.u<BookPagedResult> {
        return up.u.r(BookPagedResult())
    }

    override fun renewLicense(book: Book): up.u<BookRenewLicense> {
        return up.u.m(Exception("Not supported."))

    }
}
