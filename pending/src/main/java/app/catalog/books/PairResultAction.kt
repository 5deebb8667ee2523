/*
 * Unpacks the first and second values of an EligibilityResult into an Eligibility event posted
 * through PublicationsHubViewModel.
 */
package app.catalog.books

import app.trial.eligibility.EligibilityResult

class PairResultAction(@JvmField val owner: PublicationsHubViewModel) : Function1<EligibilityResult, Unit> {
   override fun invoke(p1: EligibilityResult) {
      PublicationsHubViewModel.post(this.owner, PublicationsHubViewModel.Event.Eligibility(p1.first, p1.second))
   }
}
