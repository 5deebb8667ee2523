package app.ixdarix

import app.mylibrary.MyLibraryBookItem
import up.u

internal class ErrorFallbackStep(
    private val bookInfo: MyLibraryBookItem?,
    private val repository: BookDownloader
) : (Throwable) -> u<*> {
    /**
     * When a library item exists, the error is dropped and a purchase is returned instead.
     */
    override fun invoke(e: Throwable): u<*> {
        // Without a library item there is nothing to fall back to, so the error is passed on
        return bookInfo?.let { repository.purchase(it) } ?: u.m<Any>(e)
    }
}
