/*
 * Reloads the item's book with the flag false and maps the emitted value to a LicenseResult
 * through BookLicenseMapper wrapped in ErrorHandlerAction.
 */
package app.ixdarix

import app.common.ErrorHandlerAction
import app.mylibrary.MyLibraryBookItem
import io.reactivex.Single

class BookRefreshFunction(
    private val controller: BookDownloader,
    private val book: MyLibraryBookItem,
) : (Unit) -> Single<BookDownloader.LicenseResult> {

    override fun invoke(unit: Unit): Single<BookDownloader.LicenseResult> {
        return controller.loadBook(book.book, false)
            .map(ErrorHandlerAction(BookLicenseMapper, 1))
    }
}
