package sg

import com.evsanor.pressreader.android.iap.IapProduct

/**
 * What the store offers for an issue: whether billing works on the device, whether a purchase
 * is still being processed, the free trial, and the products on sale.
 */
class IapState(
    val isBillingAvailable: Boolean,
    val isPending: Boolean,
    val isTrialAvailable: Boolean,
    val trialDays: Int,
    val products: List<IapProduct>,
) {
    /** The products that are subscriptions. */
    fun subscriptions(): List<IapProduct> = products.filter { it.isSubscription }
}
