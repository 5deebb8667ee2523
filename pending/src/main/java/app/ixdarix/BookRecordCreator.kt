/*
 * Turns a fetched book and its license result into a persisted MyLibraryBookItem paired with the
 * same license result. An item already stored for the book is updated in place; otherwise a new
 * item is built, inserted and registered in the library.
 */
package app.ixdarix

import app.di2.AppComponent2
import app.library.db.MyLibraryItemDbAdapter
import app.mylibrary.MyLibraryBookItem
import com.evsanor.pressreader.android.core.catalog.books.model.Book
import io.reactivex.Single

class BookRecordCreator(
    private val controller: BookDownloader,
    private val forceRenewal: Boolean,
) : (Pair<Book, BookDownloader.LicenseResult>) -> Single<Pair<MyLibraryBookItem, BookDownloader.LicenseResult>> {

    override fun invoke(
        result: Pair<Book, BookDownloader.LicenseResult>
    ): Single<Pair<MyLibraryBookItem, BookDownloader.LicenseResult>> {
        val book = result.first
        val licenseResult = result.second
        val license = licenseResult.license
        // Any item found here is non-null, so the creation branch below is skipped and the found
        // item is emitted.
        var saved = controller.findItem(book)?.also { item ->
            controller.updateLicense(item, license, forceRenewal)
            controller.updateBookInfo(item)
            MyLibraryItemDbAdapter.update2(item)
        }
        // No stored item yet: create and register a new one
        if (saved == null) {
            saved = MyLibraryBookItem(book, license)
            // The license and book info are applied before the insert so the first stored row
            // already includes them.
            controller.updateLicense(saved, license, forceRenewal)
            controller.updateBookInfo(saved)
            // The id returned by the insert is stored before the library add, so the library entry
            // already carries it.
            saved.bookId = MyLibraryItemDbAdapter.insert(saved)
            AppComponent2.getInstance().getMyLibrary().add(saved)
        }
        return Single.just(saved)
            .map(ItemPairAdapter({ it to licenseResult }, 0))
    }
}
