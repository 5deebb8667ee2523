/*
 * Handles a failed renewal by marking the item as a trial, saving it and announcing a library
 * change, then failing with RenewBookFailedException.
 */
package app.ixdarix

import events.EventBus
import app.library.db.MyLibraryItemDbAdapter
import app.library3.MyLibraryCatalog
import app.mylibrary.MyLibraryBookItem
import com.evsanor.pressreader.android.core.catalog.books.exception.RenewBookFailedException
import io.reactivex.Single

class RenewFailureHandler(
    private val book: MyLibraryBookItem,
) : (Throwable) -> Single<BookDownloader.BookLicensePair> {

    override fun invoke(error: Throwable): Single<BookDownloader.BookLicensePair> {
        book.isTrial = true
        MyLibraryItemDbAdapter.update2(book)
        EventBus.post(MyLibraryCatalog.LibraryChangedEvent())
        // The incoming error is dropped; subscribers only ever see RenewBookFailedException.
        return Single.error(RenewBookFailedException())
    }
}
