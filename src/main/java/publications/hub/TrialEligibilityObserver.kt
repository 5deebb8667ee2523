/*
 * Acts on a trial eligibility response according to the trial flow name, compared without regard
 * to case; the response itself is not read. The details flow does nothing, the try flow shows a
 * new loading indicator on the fragment, and any other flow is ignored.
 */
package publications.hub

import app.rx.LoadingSubscription
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse

class TrialEligibilityObserver(
    private val trialFlow: String,
    private val fragment: PublicationsHubFragment
) : (TrialEligibilityResponse) -> Unit {
    override fun invoke(response: TrialEligibilityResponse) {
        if ("premiumtrial-details".equals(trialFlow, true)) {
            // NO-OP
        } else if ("premiumtrial-try".equals(trialFlow, true)) {
            // An indicator already held is dismissed and cleared first, so replacing it does not
            // leave the old one on screen.
            fragment.loadingSubscription?.run {
                dismiss()
                fragment.loadingSubscription = null
            }
            fragment.loadingSubscription =
                LoadingSubscription(fragment.activity).apply {
                    // viewModel must already be initialized at this point
                    fragment.viewModel
                    show()
                }
        }
    }
}
