package app.async

import com.evsanor.pressreader.android.core.catalog.books.exception.BookDownloadingLimitException
import com.evsanor.pressreader.android.core.net.exception.JsonException

object MapDownloadLimitError : ((Throwable) -> up.u<Any>) {
    override fun invoke(throwable: Throwable): up.u<Any> {
        // HTTP 429 (Too Many Requests) becomes BookDownloadingLimitException; every other error
        // passes through unchanged.
        val error = (throwable as? JsonException)?.let {
            if (it.code == 429) {

                BookDownloadingLimitException()
            } else {
                throwable
            }
        } ?: throwable
        return up.u.m<Any>(error)
    }
}
