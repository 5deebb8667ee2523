/*
 * Requests a billing download for a one-item list holding the account state's email.
 */
package app.trial.eligibility

import app.ui.IssueAccessState

internal class BillingRequestMapper(private val coordinator: TrialEligibilityCoordinator) : (IssueAccessState) -> Any {
    override fun invoke(accountState: IssueAccessState): Any = coordinator.billingServiceFacade.download(listOf(accountState.email))
}
