/*
 * Checks whether the map's first product starts with a free pricing phase, read through the
 * coordinator.
 */
package app.trial.eligibility

import com.android.billingclient.api.ProductDetails

internal class TrialAvailabilityCheck(private val coordinator: TrialEligibilityCoordinator) : (Map<String, ProductDetails>) -> Boolean {
    override fun invoke(productMap: Map<String, ProductDetails>): Boolean {
        // No products or no phases give false; a first phase of 0 micros gives true, and one of
        // 990000 gives false.
        return if (productMap.values.isEmpty()) {
            false
        } else {
            val pricingPhases = coordinator.pricingPhases(productMap.values.first())
            // A trial is offered when the first pricing phase is free
            !(pricingPhases.isEmpty() || pricingPhases[0].priceAmountMicros > 0L)
        }
    }
}
