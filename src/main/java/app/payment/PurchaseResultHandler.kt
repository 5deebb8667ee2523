/*
 * Turns the server's reply to a purchase submission into a purchase state on the view model,
 * either an ErrorResult or a PurchaseAction wrapped in Success.
 */
package app.payment

import app.request.ApiResponse
import app.request.ErrorResult as FailureResult
import app.request.SuccessResult
import outcome.ErrorResult
import app.ui.Success

class PurchaseResultHandler(private val viewModel: PurchaseViewModel) : (ApiResponse) -> Unit {
    override fun invoke(response: ApiResponse) {
        val result = response.result
        val state = if (result is FailureResult) {
            ErrorResult(result.error)
        } else {
            // A receipt flagged as a new order means the purchase went through
            val newOrder = (result as? SuccessResult)?.node?.child("receipts")?.children
                ?.firstOrNull { it.attributes["is-new-order"] == "1" }
            val action = when {
                // A non-success result, a missing receipts node or no receipt flagged "1" all lead
                // here.
                newOrder == null -> PurchaseAction.NothingToRestore
                // When a new order exists, the outcome depends on whether the issues response
                // reports restorable purchases.
                viewModel._getIssueResponse.hasRestorablePurchases -> PurchaseAction.RestoreSuccess(viewModel._getIssueResponse)
                else -> PurchaseAction.PurchaseError(viewModel._getIssueResponse)
            }
            Success(action)
        }
        viewModel.purchaseResult.update(state)
    }
}
