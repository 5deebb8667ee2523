/*
 * Maps a failed book service call for onErrorResumeNext: a JsonException with code 429 becomes
 * BookDownloadingLimitException, and every other error passes through unchanged, always as an
 * error Single.
 */
package app.async

import com.evsanor.pressreader.android.core.catalog.books.exception.BookDownloadingLimitException
import com.evsanor.pressreader.android.core.net.exception.JsonException
import io.reactivex.Single

object MapDownloadLimitError : ((Throwable) -> Single<Any>) {
    override fun invoke(throwable: Throwable): Single<Any> {
        val error = (throwable as? JsonException)?.let {
            if (it.code == 429) {

                BookDownloadingLimitException()
            } else {
                throwable
            }
        } ?: throwable
        return Single.error<Any>(error)
    }
}
