/*
 * Zero-argument action that, when run, passes the stored book-and-license pair to onOpen.
 */
package app.ixdarix

internal class OpenDetailsAction(
    private val onOpen: (BookDownloader.BookLicensePair) -> Unit,
    private val details: BookDownloader.BookLicensePair
) : () -> Unit {
    override fun invoke() {
        onOpen(details)
    }

}
