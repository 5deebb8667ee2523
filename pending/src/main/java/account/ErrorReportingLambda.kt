/*
 * Logs the throwable, then posts its message to the view model as an error event.
 */
package account

import logging.Logger

class ErrorReportingLambda(val viewModel: AccountViewModel) : Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {
        Logger.error(e)
        viewModel.postEvent(DeliciousListener.ErrorMessage(e.message))
    }
}
