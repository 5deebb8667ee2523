package app.newspaper.actions

import android.content.ContextWrapper
import app.di2.AppComponent2
import app.library3.MyLibraryItem
import app.logging.ErrorLogger
import app.notify.IssueDownloadedEvent
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.downloading.DownloadService
import io.reactivex.Completable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * Kind 0 ignores the event and only refreshes the NewspaperView; any other kind needs a
 * DownloadService context and an IssueDownloadedEvent: the "issue available" notice of a ready issue.
 */
class ConsumerDispatcher(val context: ContextWrapper, val kind: Int) : Consumer<Any> {
    override fun accept(t: Any?) {
        when (kind) {
            0 -> (context as NewspaperView).refresh()
            else -> {
                val service = context as DownloadService
                val item: MyLibraryItem = (t as? IssueDownloadedEvent)?.item ?: return
                // Posts an "issue available" notification unless disabled in the configuration.
                // The notifier loads the issue's pictures blocking, so it runs off the UI thread;
                // it notifies only a ready issue, once.
                if (!AppComponent2.get().appConfiguration.downloads.notificationsDisabled) {
                    val notifier = service.notificationHelper
                    val baseContext = service.baseContext
                    Completable.fromAction { notifier.showIssueReadyNotification(baseContext, item) }
                        .subscribeOn(Schedulers.io())
                        .subscribe({ }, ErrorLogger)
                }
            }
        }
    }
}
