/*
 * Builds two kinds of download notifications. showIssueReadyNotification posts one notification
 * per issue, keyed by the issue key's hash, with images loaded synchronously through Glide, so it
 * blocks its calling thread. updateDownloadNotification keeps one ongoing progress notification
 * under id 101 and reuses its builder through cachedBuilder across calls until no unfinished
 * download is left. Both take their channel from channelIdFor.
 */
package app.notify

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import app.di2.AppComponent2
import app.library3.MyLibraryItem
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import app.logging.ErrorLogger
import java.util.Locale
import display.DisplayUtils
import app.imagetransform.TopCropTransformation

class DownloadNotifier {

    /**
     * Shared between progress updates so each one edits the same notification; null means the next
     * update builds a fresh builder.
     */
    @Volatile
    @JvmField
    var cachedBuilder: NotificationCompat.Builder? = null

    /**
     * Appends a suffix to the configured prefix: with prefix "p", type 1 gives "p.issue", 2 gives
     * "p.downloading", and any other value gives "p.default".
     */
    fun channelIdFor(type: Int): String {
        val channelPrefix = AppComponent2.get().appConfiguration.channelPrefix
        return when (type) {
            1 -> channelPrefix + ".issue"
            2 -> channelPrefix + ".downloading"
            else -> channelPrefix + ".default"
        }
    }

    /**
     * Does nothing unless the item is flagged ready; the flag is cleared after posting, so
     * repeated calls post once until it is set again.
     */
    fun showIssueReadyNotification(context: Context, item: MyLibraryItem) {
        if (!item.isReady)
            return

        with(AppComponent2.get()) {
            val dialogFactory = dialogFactory
            val applicationContext = appContext
            val action = DeepLinkItem.MyLibrary(item.getCid())
            val contextTitle = item.title
            val defaultTime = item.getIssueDateString(context.getString(R.string.date_format_1), Locale.getDefault())
            val builder = dialogFactory.createNotification(
                applicationContext, null, action, contextTitle, defaultTime,
                "com.evsanor.pressreader.android.channel_download"
            )
            // Both image loads share one try, so a failed thumbnail also skips the cover, and the
            // notification is still posted without pictures.
            try {
                //show thumbnail
                run {
                    // 64 density-independent pixels become real pixels; at density 2.0 the icon is
                    // requested at 128 x 128.
                    val size = (64 * DisplayUtils.density).toInt()
                    val thumbnailLarge = Glide.with(context).asBitmap().load(item.thumbnailFile).submit(size, size).get()
                    builder.setLargeIcon(thumbnailLarge)
                }

                //show big picture preview
                run {
                    // The cover is requested at 450 dp wide and half as tall, e.g. 1350 x 675 at
                    // density 3.0.
                    val size = (450 * DisplayUtils.density).toInt()
                    val coverUrl = item.getCoverUrl(size)
                    val thumbnail = Glide.with(context)
                        .asBitmap()
                        .load(coverUrl.takeIf {
                            // A null or empty cover url falls back to the local thumbnail file.
                            coverUrl.isNullOrEmpty().not()
                        } ?: item.thumbnailFile)
                        .apply(RequestOptions().transform(TopCropTransformation()))
                        .submit(size, size / 2)
                        .get()

                    val style = NotificationCompat.BigPictureStyle()
                    style.bigPicture(thumbnail)
                    builder.setStyle(style)
                }
            } catch (error: Throwable) {
                ErrorLogger.log(error)
            }

            val intent = activityProvider.newViewIntent(item)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.action = Intent.ACTION_VIEW

            // The request code and the notification id are both the issue key's hash, so each
            // issue gets its own entry and a second call for the same issue replaces it;
            // FLAG_ONE_SHOT lets the intent fire once.
            val pendingInetnt =
                PendingIntent.getActivity(
                    context, item.issueKey.hashCode(), intent,
                    PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
                )
            builder.addAction(
                0,
                context.getString(R.string.menu_issue_open).uppercase(Locale.getDefault()),
                pendingInetnt
            )
            builder.setContentIntent(pendingInetnt)
            builder.setAutoCancel(true)
            builder.setChannelId(channelIdFor(1))

            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.notify(item.issueKey.hashCode(), builder.build())
            item.isReady = false
            item.firstOpen = false
        }
    }

    /**
     * Synchronized so concurrent progress reports cannot build or clear cachedBuilder at the same
     * time.
     */
    @Synchronized
    fun updateDownloadNotification(context: Context) {
        try {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            if (cachedBuilder == null) {
                // The builder is created only once per run of downloads; when the large-icon
                // experiment is on, it gets no content intent.
                val intent = AppComponent2.get().activityProvider.libraryIntent()
                intent?.putExtra(
                    "openDeeplink",
                    DeepLinkItem.MyLibrary()
                )
                intent?.action = "OPEN LIBRARY"
                val pendingInetnt =
                    PendingIntent.getActivity(
                        context,
                        101,
                        intent,
                        PendingIntent.FLAG_IMMUTABLE
                    )
                val islargeIcon: Boolean =
                    AppComponent2.get().appConfiguration.experiments.showLargeIconInNotification
                val builder = NotificationCompat.Builder(
                    context,
                    "com.evsanor.pressreader.android.channel_download"
                )
                builder.setContentTitle(context.getString(R.string.pr_downloading_notification_text))
                builder.setSmallIcon(android.R.drawable.stat_sys_download)
                builder.setContentIntent(if (islargeIcon) null else pendingInetnt)
                builder.setOngoing(true)
                builder.setOnlyAlertOnce(true)
                builder.setChannelId(channelIdFor(2))
                cachedBuilder = builder
            }

            val notificationText = StringBuilder()
            var notificationIcon = 0
            var currentProgress = 0
            var totalProgress = 0

            (DownloadManager.current?.activeDownloads() ?: emptyList()).forEach {
                if (it.isDownloading && !it.isOffline && it.isOpenable.not()) {
                    if (notificationIcon > 0) {
                        notificationText.append(", ")
                    }
                    currentProgress += it.getProgress()
                    totalProgress += 100
                    notificationIcon++
                    notificationText.append(it.title)
                }
            }

            // The notification stays only while something is unfinished; otherwise the builder is
            // dropped and notification 101 cancelled, e.g. when nothing qualifies or the progress
            // adds up to the total.
            if (totalProgress > 0 && currentProgress < totalProgress && notificationIcon > 0) {
                cachedBuilder?.also {
                    it.setProgress(totalProgress, currentProgress, false)
                    it.setContentText(notificationText.toString())
                    // adds the number on the right side
                    it.setNumber(notificationIcon)
                }

                if (notificationManager != null) {
                    notificationManager.notify(
                        101,
                        cachedBuilder?.let { it.build() }
                    )
                }
            } else {
                cachedBuilder = null
                notificationManager?.cancel(101)
            }
        }
        catch (error: NullPointerException) {
            ErrorLogger.log(error)
        }
    }
}
