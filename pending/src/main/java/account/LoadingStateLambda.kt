/*
 * Sets the account loading flag on subscription and ignores the Disposable it receives.
 */
package account

import disposables.Disposable

class LoadingStateLambda(private val viewModel: AccountViewModel) : (Disposable) -> Unit {
    override fun invoke(disposable: Disposable) {
        viewModel.emit(AccountSignal.Loading(true))
    }
}
