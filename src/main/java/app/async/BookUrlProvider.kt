package app.async

import app.services.ServiceUrls
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.books.model.BookAccessStatus
import com.evsanor.pressreader.android.core.catalog.books.model.BookPurchaseProduct
import com.evsanor.pressreader.android.core.catalog.books.model.BookRenewLicense
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.Single

/**
 * The book service's account side (the purchase remote data source of the books repository):
 * access to a book, its products, the account's licences in force and their renewal.
 */
class BookUrlProvider(val serviceManager: ServiceManager) {
    /**
     * Read on every access; empty string when the bookService URL is unset.
     */
    val serviceUrl: String get() = ServiceUrls.bookService.url ?: ""

    private fun request(path: String) = RestRequest(serviceUrl, serviceManager.currentService, path)

    fun getAccessStatus(bookId: String): Single<BookAccessStatus> =
        request("v1/books/$bookId/access").get().map(ParseAccessStatusFunction(this))

    /** The products that sell the book (prn:book:<id>). */
    fun getProducts(prn: String?): Single<List<BookPurchaseProduct>> =
        request("v1/books/${prn?.substringAfterLast(':')}/products").get().map(ParseBookPurchasesFunction(this))

    /** The ids of the books the account holds licences of. */
    fun getEffectiveLicenses(): Single<List<String>> =
        request("v1/licenses").get().map(ParseLicensesFunction(this))
            .map { licenses -> licenses.mapNotNull { it.bookId }.distinct() }

    fun renewLicense(bookId: String): Single<BookRenewLicense> =
        request("v1/books/$bookId/license/renew").post().map(ParseRenewLicenseFunction(this))

    /** A purchase goes through the app store's billing, which is not to be had here. */
    fun checkout(product: BookPurchaseProduct): Single<Unit> =
        Single.error(UnsupportedOperationException("Book purchases go through the app store"))
}
