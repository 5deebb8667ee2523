/*
 * Collects the repository's notification titles and, for each successful result, copies its four
 * title fields into the view model's state listener, then shows the subscription offer. Failed
 * results, where getOrNull is null, are skipped.
 */
package app.access

import app.dalravan.NotificationTitlesItem
import com.evsanor.pressreader.android.ui.NewOrderViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext

class MirovikObserverCoroutine(private val viewModel : NewOrderViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope : CoroutineScope) {
        val titlesFlow = viewModel.dalraVanUseCases.repository.getNotificationTitles()

        // collectLatest cancels handling of an older emission when a newer one arrives.
        titlesFlow.collectLatest { titles ->
            val notificationTitles = titles.getOrNull()

            if (notificationTitles != null) {
                // The state write and the offer run on Main, with the listener set before the
                // offer.
                withContext(Dispatchers.Main) {
                    viewModel._state.listener = NotificationTitlesItem(notificationTitles.broughtBy,
                            notificationTitles.complimentaryAccess,
                            notificationTitles.featuredCarouselTitle,
                            notificationTitles.sponsorBy)
                    viewModel.showSubscriptionOffer()
                }
            }
        }
    }
}
