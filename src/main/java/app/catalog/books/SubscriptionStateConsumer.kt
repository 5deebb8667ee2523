/*
 * Receives a pair whose first element is a UserProfile. Only for an authorized current service
 * whose pair profile is active and subscribed does it update hasActiveSubscription and post true
 * to subscriptionUpdated; otherwise nothing changes.
 */
package app.catalog.books

import account.UserProfile
import android.util.Pair
import app.di2.AppComponent2
import com.evsanor.pressreader.android.core.Service
import io.reactivex.functions.Consumer

internal class SubscriptionStateConsumer (private val viewModel: PublicationDetailsViewModel)  : Consumer<Any?> {
    override fun accept(t: Any?) {
        // A value that is not an android.util.Pair makes this cast throw ClassCastException.
        val eitherPair = t as Pair<UserProfile, Any?>
        val service: Service? = AppComponent2.get().serviceManager.currentService
        if (service != null && service.isAuthorized && eitherPair.first.isActive() && eitherPair.first.hasSubscription) {
            val profile = AppComponent2.get().userSettings.profile
            // Reads the settings profile, not the pair's; for example, if the settings profile is
            // inactive, false is stored even though the pair's profile passed the check above.
            viewModel.hasActiveSubscription = profile.isActive() && profile.hasSubscription
            viewModel.subscriptionUpdated.postValue(true)
        }
    }
}
