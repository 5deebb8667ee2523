/*
 * Publishes any purchase failure as an ErrorResult on the view model.
 */
package app.payment

import outcome.ErrorResult

class PurchaseErrorHandler(private val viewModel: PurchaseViewModel) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        viewModel.purchaseResult.update(ErrorResult(error))
    }
}
