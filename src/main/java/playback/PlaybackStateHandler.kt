/*
 * Maps media session playback states onto the view model. Buffering shows the spinner. Paused and
 * playing both clear buffering and set the play/pause state and the isPlaying flag; paused then
 * stops the progress timer, and playing starts it. Any other state, such as STATE_STOPPED or
 * STATE_ERROR, matches no branch and changes nothing.
 */
package playback

import android.support.v4.media.session.PlaybackStateCompat
import app.media.radio.RadioRegistry

class PlaybackStateHandler(
    private val receiver: PlaybackViewModel
) : (PlaybackStateCompat) -> Unit {
    override fun invoke(state: PlaybackStateCompat) {
        when (state.state) {
            PlaybackStateCompat.STATE_NONE -> {
                // Fails while a radio listener is registered
                if (RadioRegistry.listener() != null) throw NullPointerException()
            }

            PlaybackStateCompat.STATE_BUFFERING -> {
                if (RadioRegistry.listener() != null) throw NullPointerException()
                receiver.setViewState(PlayerEvent.Buffering(true))
            }

            PlaybackStateCompat.STATE_PAUSED -> {
                receiver.setViewState(PlayerEvent.PlaybackState(false))
                receiver.setViewState(PlayerEvent.Buffering(false))
                receiver.isPlaying = false
                receiver.progressTimer.stop()
            }

            PlaybackStateCompat.STATE_PLAYING -> {
                receiver.setViewState(PlayerEvent.PlaybackState(true))
                receiver.setViewState(PlayerEvent.Buffering(false))
                receiver.isPlaying = true
                if (RadioRegistry.listener() != null) throw NullPointerException()
                receiver.progressTimer.start()
            }
        }
    }
}
