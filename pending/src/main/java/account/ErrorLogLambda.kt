/*
 * Logs the error, then emits an Error signal with its possibly null message.
 */
package account

import app.logging.ErrorLogger

class ErrorLogLambda(private val viewModel: AccountViewModel) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        ErrorLogger.log(it)
        viewModel.emit(AccountSignal.Error(it.message))
    }
}
