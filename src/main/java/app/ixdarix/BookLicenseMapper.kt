/*
 * Keeps only the pair's license, wrapping it in a LicenseResult with null second argument.
 */
package app.ixdarix

object BookLicenseMapper : (BookDownloader.BookLicensePair) -> BookDownloader.LicenseResult {

    override fun invoke(pair: BookDownloader.BookLicensePair): BookDownloader.LicenseResult =
        BookDownloader.LicenseResult(pair.licenseResult.license, null)
}
