/*
 * Turns an active book license into the owner's remote getBook request for its bookId; any other
 * input fails the cast and throws.
 */
package account.store

import com.evsanor.pressreader.android.core.catalog.books.model.BookActiveLicense

class ActiveLicenseMapper(
    private val owner: DefaultBooksRepository
) : (Any?) -> Any? {
    override fun invoke(bookActiveSubscription: Any?): Any {
        return owner.booksRemoteDataSource.getBook(
            (bookActiveSubscription as BookActiveLicense).bookId
        ).u(LicenseUrlListener(MessageStartListener, 0))
    }
}
