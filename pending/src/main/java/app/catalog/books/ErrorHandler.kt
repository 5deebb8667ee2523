/*
 * Logs the received Throwable, then calls k on topicsMutable with the result of error(...) on d(),
 * passing the server-contact message and d()'s current data.
 */
package app.catalog.books

import com.evsanor.globe2go.android.R
import app.logging.ErrorLogger

class ErrorHandler(private val viewModel: SearchViewModel) : Function1<Any, Unit> {

    override fun invoke(it: Any) {
        // Any argument that is not a Throwable throws ClassCastException here, before anything is
        // logged.
        it as Throwable
        ErrorLogger.log(it)

        viewModel.topicsMutable.run {
            k(d()?.error(viewModel.resourcesManager.getString(R.string.error_contacting_server), true, d()?.data, false))
        }
    }

}
