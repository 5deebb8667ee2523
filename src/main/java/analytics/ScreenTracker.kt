package analytics

import analyticsevents.ArticleReadEvent
import analyticsevents.ScreenInfo
import android.os.SystemClock
import app.analytics.AnalyticsTracker

/**
 * Times a screen: [start] reports the screen view and starts the clock for the reading it
 * shows, [stop] ends it and reports how long the reading lasted and how far it went.
 */
class ScreenTracker(private val info: ScreenInfo, private val tracker: AnalyticsTracker?) {

    private var event: ArticleReadEvent? = null
    private var startTime = 0L

    fun start(readEvent: ArticleReadEvent) {
        stop()
        event = readEvent
        startTime = SystemClock.elapsedRealtime()
        tracker?.event("screen_view", "screen" to info.name, "type" to info.type)
    }

    fun stop() {
        val current = event ?: return
        current.durationMillis = SystemClock.elapsedRealtime() - startTime
        tracker?.event(
            "article_read",
            "screen" to info.name,
            "article" to current.articleId,
            "duration" to current.durationMillis,
            "complete" to current.complete,
            "language" to current.language,
            "source_language" to current.sourceLanguage,
            "origin" to current.origin,
        )
        event = null
    }
}
