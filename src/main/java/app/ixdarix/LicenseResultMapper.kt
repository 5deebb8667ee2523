package app.ixdarix

import com.evsanor.pressreader.android.core.catalog.books.drm.model.License

/**
 * Ignores the incoming result and always returns a new LicenseResult that holds the stored
 * license, with null as its second value.
 */
internal class LicenseResultMapper(private val license: License) :
    (BookDownloader.LicenseResult) -> BookDownloader.LicenseResult {
    override fun invoke(it: BookDownloader.LicenseResult): BookDownloader.LicenseResult {
        return BookDownloader.LicenseResult(
            license,
            null)
    }
}
