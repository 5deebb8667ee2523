/*
 * Closed set of player updates, each a data class compared by value; a when over it needs no else
 * branch, and TimelineState defaults to enabled.
 */
package playback

import app.rx.ArticleEvent

sealed interface PlayerEvent {
    data class Duration(val value: Int) : PlayerEvent
    data class Buffering(val isBuffering: Boolean) : PlayerEvent
    data class PlaybackState(val isPlaying: Boolean) : PlayerEvent
    data class PlaybackRateChanged(val value: Int): PlayerEvent
    data class TimelineState(val isEnabled: Boolean = true): PlayerEvent
    data class ArticleChanged(val event: ArticleEvent) : PlayerEvent
}
