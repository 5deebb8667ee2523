/*
 * Starts a purchase of the library item through the downloader, then passes that result's s a
 * PurchaseResultMapper holding this step's license.
 */
package app.ixdarix

import app.mylibrary.MyLibraryBookItem
import com.evsanor.pressreader.android.core.catalog.books.drm.model.License
import up.u

internal class PurchaseLicenseStep(
    private val repository: BookDownloader,
    private val bookInfo: MyLibraryBookItem,
    private val license: License
) : (Unit) -> u<*> {
    override fun invoke(it: Unit): u<*> {
        return repository.purchase(bookInfo).s(PurchaseResultMapper(license))
    }
}
