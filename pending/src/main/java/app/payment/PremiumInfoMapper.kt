/*
 * Combines the user's access state and a trial eligibility reply into one PremiumInfo, and can be
 * passed wherever a two-argument function is expected.
 */
package app.payment

import app.ui.IssueAccessState
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse
import premium.PremiumInfo

class PremiumInfoMapper(
    private val presenter: PaymentDelegate
): Function2<IssueAccessState, TrialEligibilityResponse, PremiumInfo> {

    override fun invoke(userSubscription: IssueAccessState, trial: TrialEligibilityResponse): PremiumInfo {
        val subscription = userSubscription.email?.let { presenter.productValidator.isPurchased(it).e() }
        // The email is kept only when the purchase check on it yields exactly true; a null email,
        // or a false or null result, gives null.
        val sub = when {
            subscription == true -> userSubscription.email
            else -> null
        }
        val isEligible = trial.eligible
        return PremiumInfo(sub, result = isEligible)
    }
}
