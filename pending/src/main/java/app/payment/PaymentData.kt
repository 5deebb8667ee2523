/*
 * Builds the list of payment items a purchase screen offers, choosing among three sources when the
 * object is created. A premium product id picks matching store products, IAP mode picks
 * IAP-capable plans, and otherwise priced plans are used.
 */
package app.payment

import android.util.SparseArray
import com.android.billingclient.api.ProductDetails
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.registration.Subscription
import dates.toMonths
import app.logging.ErrorLogger
import plans.MonthlyPeriod
import plans.PaymentItem
import plans.PremiumInfo
import plans.ProductPaymentItem
import plans.QuarterlyPeriod
import plans.SemiannualPeriod
import plans.WeeklyPeriod
import plans.YearlyPeriod
import registration.RegistrationField
import utils.toDoubleOrDefault

data class PaymentData(
    val subscriptionPlans: List<Subscription>,
    val userData: SparseArray<RegistrationField>,
    val getIssuesResponse: GetIssuesResponse,
    val premiumInfo: PremiumInfo?,
    val selectedProduct: ProductDetails?
) {
    /**
     * Computed once at construction, and the branches are checked in order, so a known premium
     * product id wins even when IAP is disabled.
     */
    val paymentItems: List<PaymentItem> = when {
        premiumInfo?.productId != null -> {
            // filter returns a new list, so removing from iapProducts inside map does not disturb
            // this iteration.
            getIssuesResponse.iapProducts.filter { it.id == premiumInfo.productId }
                .map { product ->
                    getIssuesResponse.iapProducts.remove(product)
                    // The matched product is also removed from the shared response's iapProducts
                    // and iapProductSkus, so later readers of that response no longer see it.
                    getIssuesResponse.iapProductSkus.remove(product.id)

                    val isSelected = premiumInfo.isSelected
                    // Only the first subscription offer is read; any null along the chain gives an
                    // empty phase list and so no eligibility.
                    val pricingPhases = product.productDetails?.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList ?: emptyList()
                    // A first pricing phase that costs nothing is a free offer
                    val isEligible = isSelected && pricingPhases.isNotEmpty() && pricingPhases[0].priceAmountMicros <= 0L
                    // The last phase holds the recurring billing period, e.g. "P3M" gives
                    // QuarterlyPeriod; unrecognised periods fall back to MonthlyPeriod.
                    val periodType = when (pricingPhases.last().billingPeriod) {
                        "P1W" -> WeeklyPeriod
                        "P1M" -> MonthlyPeriod
                        "P3M" -> QuarterlyPeriod
                        "P6M" -> SemiannualPeriod
                        "P1Y" -> YearlyPeriod
                        else -> MonthlyPeriod
                    }
                    // The first phase's period, such as the length of a free offer, is the one
                    // converted to months.
                    val firstPeriod = pricingPhases.first().billingPeriod
                    ProductPaymentItem(
                        product.id ?: "",
                        product.title ?: "",
                        "${product.price} ${product.currency}",
                        product.priceAmount,
                        product.currency,
                        periodType,
                        runCatching {
                            firstPeriod.toMonths()
                        }.onFailure {
                            // A period that cannot be converted is logged and counted as 0 months
                            // instead of failing the item.
                            ErrorLogger.log(it)
                        }.getOrElse { 0 },
                        isEligible,
                        product
                    )
                }
        }
        getIssuesResponse.settings.isIapEnabled -> {
            // Without a premium product id, IAP mode offers only plans flagged as IAP-supported.
            subscriptionPlans.filter { it.isIapSupported }
                .map { subscriptionPlan -> PaymentItem.from(subscriptionPlan) }
        }
        else -> {
            // Plans whose price reads as zero are left out
            val isValid: (Subscription) -> Boolean = { val raw = it.price.replace(Regex("[^\\d.]+"), ""); raw.toDoubleOrDefault(-1.0) != 0.0 }
            // If every plan was dropped, the first plan is still offered, so the list is empty
            // only when there are no plans.
            subscriptionPlans.filter(isValid).map { PaymentItem.from(it) }
                .ifEmpty { if (subscriptionPlans.isNotEmpty()) listOf(PaymentItem.from(subscriptionPlans[0])) else emptyList() }
        }
    }
}
