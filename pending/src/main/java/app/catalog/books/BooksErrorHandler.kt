/*
 * Handles a failed books request by logging the error, then building an error state that keeps the
 * server-contact message and the previous data.
 */
package app.catalog.books

import app.logging.ErrorLogger
import com.evsanor.globe2go.android.R

class BooksErrorHandler(private val viewModel: SearchViewModel) : Function1<Throwable, kotlin.Unit> {
    override fun invoke(error: Throwable) {
        ErrorLogger.log(error)
        viewModel.booksResult.apply {
            // If booksResult has no current value, no error state is built and null is passed to
            // k.
            k(value?.let {
                val errorMessage =
                    viewModel.resourcesManager.getString(R.string.error_contacting_server)
                it.error(errorMessage, true, value?.data, false)
            })
        }
    }
}
