/*
 * Emits an Error signal with the message first, and only then logs the throwable.
 */
package account

import app.logging.ErrorLogger

class ErrorStateLambda(private val viewModel: AccountViewModel) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        viewModel.emit(AccountSignal.Error(it.message))
        ErrorLogger.log(it)
    }
}
