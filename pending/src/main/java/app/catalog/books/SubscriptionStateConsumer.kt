package app.catalog.books

import account.UserProfile
import android.util.Pair
import app.ServiceLocator
import com.evsanor.pressreader.android.core.Service
import observers.SafeObserver

internal class SubscriptionStateConsumer (private val viewModel: PublicationDetailsViewModel)  : SafeObserver.Consumer{
    override fun accept(t: Any?) {
        // Unchecked cast: anything other than a Pair throws ClassCastException.
        val eitherPair = t as Pair<UserProfile, Any?>
        val service: Service? = ServiceLocator.instance().serviceRepository().activeService()
        // Nothing changes unless the active service is authorized and the emitted profile is
        // active and subscribed.
        if (service != null && service.isAuthorized && eitherPair.first.isActive() && eitherPair.first.hasSubscription) {
            val profile = ServiceLocator.instance().userSettings().profile
            // Reads the stored profile, not the emitted one.
            viewModel.hasActiveSubscription = profile.isActive() && profile.hasSubscription
            viewModel.subscriptionUpdated.l(true)
        }
    }
}
