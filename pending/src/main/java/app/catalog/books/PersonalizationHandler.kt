/*
 * On each PersonalizationEvent, sets personalized, posts true to personalizedLiveData and tracks a
 * PersonalizationCompleted card as presented on the Publications tab. The first time, all three
 * steps happen only if the local-store destination screen has been shown. Once personalized is
 * true, every later event posts and tracks again.
 */
package app.catalog.books

import analytics.Analytics
import events.PersonalizationEvent
import app.di2.ServiceLocator

class PersonalizationHandler(private val viewModel: PublicationsHubViewModel) : Function1<Any, Unit> {
    override fun invoke(it: Any) {
        // Throws ClassCastException for any other argument type.
        it as PersonalizationEvent
        if (!viewModel.personalized) {
            if (ServiceLocator.getInstance().getUserSettings().isScreenShown("DESTINATION_SCREEN_LOCAL_STORE")) {
                viewModel.personalized = true
                viewModel.personalizedLiveData.l(true)
                viewModel.analyticsTracker.trackCardAction(Analytics.CardName.PersonalizationCompleted, Analytics.CardAction.Presented, Analytics.HomeTab.Publications)
            }
        } else {
            viewModel.personalized = true
            viewModel.personalizedLiveData.l(true)
            viewModel.analyticsTracker.trackCardAction(Analytics.CardName.PersonalizationCompleted, Analytics.CardAction.Presented, Analytics.HomeTab.Publications)
        }
    }
}
