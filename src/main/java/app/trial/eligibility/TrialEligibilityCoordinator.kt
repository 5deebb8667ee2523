package app.trial.eligibility

import app.api.TrialEligibilityService
import billing.BillingService
import com.android.billingclient.api.ProductDetails

/**
 * Holds the billing and eligibility services that the mapping functions use.
 */
internal class TrialEligibilityCoordinator(val billingServiceFacade: BillingService, val trialEligibilityService: TrialEligibilityService) {

    // Pricing phases of the first subscription offer, or an empty list
    internal fun pricingPhases(productDetails: ProductDetails): List<ProductDetails.PricingPhase> =
        productDetails.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList ?: emptyList()
}
