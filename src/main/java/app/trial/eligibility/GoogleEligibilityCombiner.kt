/*
 * Gives true only when the flag is true and the response's eligible field is also true.
 */
package app.trial.eligibility

import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse

internal object GoogleEligibilityCombiner : (Boolean, TrialEligibilityResponse) -> Boolean {
    override fun invoke(isGoogleEligible: Boolean, isEligible: TrialEligibilityResponse) = isGoogleEligible && isEligible.eligible
}
