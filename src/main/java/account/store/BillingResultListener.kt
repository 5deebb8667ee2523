/*
 * Wraps one target object that is used in one of two ways: as a BillingService when handling
 * billing results, or as a two-argument function when used as an RxJava BiConsumer.
 */
package account.store

import billing.BillingService
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import io.reactivex.schedulers.Schedulers
import io.reactivex.functions.BiConsumer

class BillingResultListener(val target: Any) : BiConsumer<Any?, Any?> {

    // Used when the target is the billing service
    fun onBillingResult(billingResult: BillingResult) {
        // Throws if the target is not a BillingService.
        val billingService = target as BillingService
        val responseCode = billingResult.responseCode
        // An OK or ITEM_ALREADY_OWNED response fetches unacknowledged purchases on the io
        // scheduler and acknowledges each one; other response codes do nothing.
        if (responseCode == BillingClient.BillingResponseCode.OK
            || responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED
        ) {
            billingService.queryUnacknowledgedPurchases()
                .subscribeOn(Schedulers.io())
                .subscribe(billingService::acknowledgePurchase)
        }
    }

    // Used when the target is a two-argument function
    override fun accept(first: Any?, second: Any?) {
        @Suppress("UNCHECKED_CAST")
        (target as (Any?, Any?) -> Any?).invoke(first, second)
    }
}
