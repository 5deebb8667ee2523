/*
 * Writes is_trial_available as false to shared preferences when the first payment item has no
 * trial.
 */
package app.payment

import prefs.sharedPrefsSync

class TrialAvailabilityUpdater(private val presenter: PaymentDelegate
) : Function1<PaymentData, Unit> {

    override fun invoke(data: PaymentData) {
         val isTrialAvailable = data.paymentItems.firstOrNull()
         if (isTrialAvailable != null) {
             val isTrial = isTrialAvailable.hasTrial()
             // An empty list or a first item with a trial writes nothing, so this never sets the
             // flag back to true.
             if (!isTrial) {
                 sharedPrefsSync(presenter.settings.preferences, "is_trial_available", isTrialAvailable.hasTrial())
             }
         }
    }
}
