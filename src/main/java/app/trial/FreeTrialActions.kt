package app.trial

import android.app.Activity
import android.os.Bundle
import activity.ActivityProvider
import app.di2.AppComponent2
import app.layout.FreeTrialExpiredFragment

/**
 * What the free-trial screen's buttons do: subscribing and restoring lead to the purchase offers
 * (whose footer restores), and closing leaves the screen.
 */
class FreeTrialActions(private val fragment: FreeTrialExpiredFragment) : FreeTrialExpiredFragment.FreeTrialListener {

    override fun onSubscribe() {
        openOffers()
    }

    override fun onRestore() {
        openOffers()
    }

    override fun onClose() {
        fragment.finishWithTargetController(Activity.RESULT_CANCELED)
    }

    private fun openOffers() {
        val router = fragment.mainRouter
        fragment.finishWithTargetController(Activity.RESULT_OK)
        AppComponent2.get().activityProvider.open(router, ActivityProvider.Screens.PURCHASE, Bundle(), null)
    }
}
