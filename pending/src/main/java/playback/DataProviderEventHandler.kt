/*
 * Reacts to a data provider event by making the event's provider the view model's playlist,
 * reporting which kind of radio source it is, and wiring the provider's streams to the view model.
 * The provider gets the view model as its listener. Its state, article and progress streams are
 * subscribed, and their disposables are kept in the view model, so they end when those disposables
 * are cleared.
 */
package playback

import app.account2.EventConsumer
import app.account2.FunctionConsumer
import events.DataProviderEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import model.RadioSource
import providers.HomeFeedDataProvider
import providers.IssueDataProvider

class DataProviderEventHandler(
    private val receiver: PlaybackViewModel
) : (DataProviderEvent) -> Unit {
    override fun invoke(event: DataProviderEvent) {
        val dataProvider = event.dataProvider
        receiver.playlist = dataProvider
        if (dataProvider != null) {
            dataProvider.listener = receiver
        }
        // The provider's type decides the source: an IssueDataProvider maps to ISSUE, a
        // HomeFeedDataProvider to HOME_FEED, and any other provider, or null, to SINGLE_ARTICLE.
        val source = when (dataProvider) {
            is IssueDataProvider -> RadioSource.ISSUE
            is HomeFeedDataProvider -> RadioSource.HOME_FEED
            else -> RadioSource.SINGLE_ARTICLE
        }
        receiver.sendEffect(RadioEffect.SourceChanged(source))
        receiver.setViewState(PlayerEvent.TimelineState())
        // Each subscription is skipped when the event carried no provider. State changes are
        // observed on the stream's own thread, while the article and progress streams below are
        // moved to the main thread.
        receiver.playlist?.let { provider ->
            receiver.disposables.add(provider.stateChanges.subscribe(ProviderStateObserver(receiver, 0)))
        }
        receiver.playlist?.let { provider ->
            receiver.disposables.add(
                provider.articleChanges
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ArticleObserver(receiver, provider))
            )
        }
        // This subscription is also added to disposables.
        receiver.playlist?.let { provider ->
            receiver.disposables.add(
                provider.progressUpdates
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        EventConsumer(receiver, 2),
                        FunctionConsumer(ProgressErrorHandler(receiver), 12)
                    )
            )
        }
    }
}
