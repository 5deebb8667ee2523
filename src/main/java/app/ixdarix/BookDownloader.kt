package app.ixdarix

import account.store.BookRepository
import android.app.Activity
import android.widget.Toast
import app.di2.AppComponent2
import app.library.db.MyLibraryItemDbAdapter
import app.logging.ErrorLogger
import app.mylibrary.MyLibraryBookItem
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.books.drm.model.License
import com.evsanor.pressreader.android.core.catalog.books.exception.BookDownloadingLimitException
import com.evsanor.pressreader.android.core.catalog.books.model.Book
import com.evsanor.pressreader.android.core.net.exception.JsonException
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Brings a book into the library: its reading licence is fetched from the book service, the
 * book's library item is created (or updated with the new licence) and stored, and the book file
 * at the licence's download address is downloaded. Built by AppComponent3.createPageLoader().
 */
class BookDownloader(
    @JvmField val bookRepository: BookRepository,
    @JvmField val serviceManager: ServiceManager,
) {

    /** The licence a book was given, or the reason there is none. */
    class LicenseResult(@JvmField val license: License?, @JvmField val error: String?)

    /** A book's library item with the licence result it was saved with. */
    class BookLicensePair(@JvmField val item: MyLibraryBookItem, @JvmField val licenseResult: LicenseResult)

    /** The library item of the book, when it is in the library already. */
    fun findItem(book: Book): MyLibraryBookItem? {
        val key = book.issueKey ?: return null
        return AppComponent2.get().myLibraryCatalog.findByIssueId(key) as? MyLibraryBookItem
    }

    /**
     * Gives the item the licence: a first licence always, a different one only when forced (a
     * renewal), so a renewal is not undone by an older licence.
     */
    fun updateLicense(item: MyLibraryBookItem, license: License?, forceRenewal: Boolean) {
        if (license == null) return
        if (item.license == null || forceRenewal || item.license != license) {
            item.setLicense(license)
        }
    }

    /** The item takes the latest description of its book. */
    fun updateBookInfo(item: MyLibraryBookItem) {
        item.book?.let { item.setBook(it) }
    }

    /** The book's licence, from the service (forceUpdate) or as the repository keeps it. */
    fun loadBook(book: Book?, forceUpdate: Boolean): Single<LicenseResult> {
        if (book == null) return Single.just(LicenseResult(null, "no book"))
        return bookRepository.getLicense(book, forceUpdate).map { LicenseResult(it, null) }
    }

    /**
     * Saves the licence on the book's library item, a new one stored and added to the library
     * when the book has none yet.
     */
    fun saveItem(book: Book, result: LicenseResult, forceRenewal: Boolean): BookLicensePair {
        var item = findItem(book)
        if (item != null) {
            updateLicense(item, result.license, forceRenewal)
            updateBookInfo(item)
            MyLibraryItemDbAdapter.update2(item)
        } else {
            item = MyLibraryBookItem(book, result.license)
            updateBookInfo(item)
            item.itemId = MyLibraryItemDbAdapter.insert(item)
            AppComponent2.get().myLibraryCatalog.addItem(item)
        }
        return BookLicensePair(item, result)
    }

    /**
     * Downloads the book from [activity] ([source] names the screen, for the statistics): licence,
     * library item, then the book file. A failure is logged and told in a short message: the
     * service's reason for a refused licence, else a network error.
     */
    fun downloadBook(book: Book, activity: Activity, source: String?, disposables: CompositeDisposable) {
        disposables.add(
            loadBook(book, false)
                .subscribeOn(Schedulers.io())
                .map { result -> saveItem(book, result, false) }
                .flatMap { pair ->
                    val item = pair.item
                    val url = pair.licenseResult.license?.downloadUrl
                    // The book file is fetched from the licence's address.
                    item.pendingCallbacks.clear()
                    if (!url.isNullOrEmpty()) {
                        item.pendingCallbacks.add(url)
                    }
                    bookRepository.download(item).map { pair }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, { error ->
                    ErrorLogger.log(error, "downloadBook " + book.id + " from " + source)
                    if (!activity.isFinishing) {
                        // A licence refused past the download limit, or for a book not bought, says why.
                        if (error is BookDownloadingLimitException || (error as? JsonException)?.code == 403) {
                            Toast.makeText(activity, error.message, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(activity, R.string.error_network_error, Toast.LENGTH_SHORT).show()
                        }
                    }
                })
        )
    }
}
