/*
 * Chooses how to get a license result for a book from its stored item, then pairs the result with
 * the book. A book with no stored item or license is fetched and loaded; a read-only item is
 * fetched and passed to LicenseUrlListener unless forced; an expired license is renewed; changed
 * content resets the local files before the purchase step; otherwise the current license is
 * fetched.
 */
package app.ixdarix

import app.api.ArticleResultAdapter
import app.api.MappedResultAdapter
import app.content.ProductContentMapResultAdapter
import app.library.db.MyLibraryItemDbAdapter
import app.rx2.FunctionAdapter2
import com.evsanor.pressreader.android.core.catalog.books.model.Book
import io.reactivex.Single
import java.util.Calendar

class BookRenewalChecker(
    private val controller: BookDownloader,
    private val force: Boolean,
) : (Book) -> Single<Pair<Book, BookDownloader.LicenseResult>> {

    override fun invoke(book: Book): Single<Pair<Book, BookDownloader.LicenseResult>> {
        val bookItem = controller.findItem(book)
        val existingLicense = bookItem?.license
        val single = if (bookItem != null && existingLicense != null) {
            // Setting force skips this branch, so a read-only item then takes the expiry and
            // content checks below.
            if (bookItem.isReadOnly && !force) {
                controller.fetchBookContent(book)
                    .flatMap(ProductContentMapResultAdapter(LicenseUrlListener(controller, book, force), 1))
            } else {
                val now = Calendar.getInstance().time
                // An expired license is renewed first
                if (now.time > (existingLicense.terms.expirationDate?.time ?: 0L)) {
                    controller.renewLicense(bookItem, null)
                        .onErrorResumeNext(CallbackAdapter(MessageStartListener(controller, bookItem), 0))
                } else {
                    val bookContentUrl = bookItem.book?.content?.url
                    // Both URLs must be present and differ; a missing URL on either side counts as
                    // unchanged content.
                    val contentChanged = bookContentUrl != null &&
                        book.content?.url != null &&
                        bookContentUrl != book.content?.url
                    if (contentChanged) {
                        // The content changed since download: reset the local files first
                        Single.fromCallable {
                            // The item is looked up again when the callable runs; if none is found
                            // the reset is skipped, but PurchaseLicenseStep still runs.
                            controller.findItem(book)?.also { item ->
                                item.pauseDownload()
                                item.clearCache()
                                item.removeInvalidFiles()
                                // State bits are cleared before updateState stores them, and
                                // update2 then stores the rest of the item.
                                item.state.set(0)
                                MyLibraryItemDbAdapter.updateState(item.bookId, item.stateBits)
                                MyLibraryItemDbAdapter.update2(item)
                            }
                            Unit
                        }.flatMap(ArticleResultAdapter(PurchaseLicenseStep(controller, bookItem, existingLicense), 1))
                    } else {
                        // Unchanged content keeps the stored license, which LicenseResultMapper
                        // receives alongside the fetched result.
                        controller.fetchLicense(bookItem)
                            .map(FunctionAdapter2(LicenseResultMapper(existingLicense), 3))
                    }
                }
            }
        } else {
            // The item passed to BookLoadStep may be null here, or present without a license.
            controller.fetchBookContent(book)
                .flatMap(MappedResultAdapter(BookLoadStep(controller, book, force, bookItem), 1))
        }
        return single
            .map(ResultPairAdapter({ book to it }, 0))
    }
}
