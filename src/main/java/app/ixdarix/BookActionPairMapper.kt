/*
 * Repacks a Kotlin pair of item and license result into the named BookLicensePair, first to item
 * and second to licenseResult.
 */
package app.ixdarix

import app.mylibrary.MyLibraryBookItem

object BookActionPairMapper :
    (Pair<MyLibraryBookItem, BookDownloader.LicenseResult>) -> BookDownloader.BookLicensePair {

    override fun invoke(
        pair: Pair<MyLibraryBookItem, BookDownloader.LicenseResult>
    ): BookDownloader.BookLicensePair =
        BookDownloader.BookLicensePair(item = pair.first, licenseResult = pair.second)
}
