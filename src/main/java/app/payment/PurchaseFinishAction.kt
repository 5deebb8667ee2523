/*
 * Finishes a purchase by notifying the purchase tracker first, then passing the purchase on for
 * handling.
 */
package app.payment

import com.android.billingclient.api.Purchase

class PurchaseFinishAction(
    private val viewModel: PurchaseViewModel,
    private val purchase: Purchase
) : () -> Unit {
    override fun invoke() {
        viewModel.purchaseTracker.onPurchaseCompleted()
        viewModel.handlePurchase(purchase)
    }
}
