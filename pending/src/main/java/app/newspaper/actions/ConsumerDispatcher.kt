package app.newspaper.actions

import android.app.NotificationManager
import android.content.ContextWrapper
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.downloading.DownloadService
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import java.util.Locale
import app.notify.IssueDownloadedEvent
import app.di2.AppComponent
import xp.Consumer

/**
 * Kind 0 ignores the event and only refreshes the NewspaperView; any other kind needs a
 * DownloadService context and an IssueDownloadedEvent.
 */
class ConsumerDispatcher(val context: ContextWrapper, val kind: Int) : Consumer<Any> {
    override fun accept(t: Any?) {
        when (kind) {
            0 -> (context as NewspaperView).refresh()
            else -> {
                val service = context as DownloadService
                val event = t as IssueDownloadedEvent
                val notificationHelper = service.notificationHelper
                val baseContext = service.baseContext
                val item = event.item
                // Posts an "issue available" notification unless disabled in the configuration.
                if (!AppComponent.get().configuration.downloads.notificationsDisabled) {
                    val notificationFactory = AppComponent.get().notificationFactory
                    val appContext = AppComponent.get().context
                    // The notification deep-links into the library for the downloaded issue's cid.
                    val library = DeepLinkItem.MyLibrary(item.cid, null, false, 14)
                    val title = baseContext.getString(R.string.auto_download_issue_available, item.title)
                    val issueDate = item.getIssueDateString(baseContext.getString(R.string.date_format_1), Locale.getDefault())
                    val builder = notificationFactory.createNotification(appContext, null, library, title, issueDate,
                            "com.evsanor.pressreader.android.channel_download")
                    // Auto-cancel removes the notification once the user taps it.
                    builder.setAutoCancel(true)
                    builder.mContentIntent = notificationHelper.createContentIntent(1)
                    // The issue key's hash is used as the notification id, so a second notice for
                    // the same issue replaces the first instead of stacking.
                    val systemService = baseContext.getSystemService("notification")
                    (systemService as NotificationManager).notify(item.issueKey.hashCode(), builder.build())
                }
            }
        }
    }
}
