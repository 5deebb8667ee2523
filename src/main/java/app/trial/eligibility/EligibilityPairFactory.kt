/*
 * Builds an EligibilityState from the two flags, passed through in the same order.
 */
package app.trial.eligibility

internal object EligibilityPairFactory : (Boolean, Boolean) -> EligibilityState {
    override fun invoke(isEligible: Boolean, isPremiumAvailable: Boolean) = EligibilityState(isEligible, isPremiumAvailable)
}
