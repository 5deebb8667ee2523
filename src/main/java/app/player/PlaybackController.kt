package app.player

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import timber.log.Timber

/**
 * Plays one audio track at a time. The state uses the media session's numbers (0 none, 1 stopped,
 * 2 paused, 3 playing, 6 buffering, 7 error); [notifier] is told of every change, for example to
 * update the playback notification.
 */
class PlaybackController(val appContext: Context) {

    /** Position in the current track, in milliseconds, where play starts. */
    var position: Long = 0L
    var currentItem: Uri? = null
    var player: Player? = Player()
    var notifier: Notifier? = null
    var state: Int = STATE_NONE
        private set

    fun setState(state: Int) {
        this.state = state
        notifier?.update()
    }

    /** Starts [item] from [position] once the player has prepared it. */
    fun play(item: Uri) {
        val player = player ?: return
        player.start(item, position.toInt(), {
            if (currentItem == item) setState(STATE_PLAYING)
        }, {
            if (currentItem == item) setState(STATE_ERROR)
        })
    }

    fun interface Notifier {
        fun update()
    }

    /** The platform media player behind the controller. */
    class Player {
        private val media = MediaPlayer().apply {
            setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build()
            )
        }
        private var prepared: Uri? = null

        fun reset() {
            media.reset()
            prepared = null
        }

        /** Points the player at [item]; loading starts in the background. */
        fun prepare(context: Context, item: Uri) {
            try {
                media.setDataSource(context, item)
                prepared = item
            } catch (e: Exception) {
                Timber.e(e)
                prepared = null
            }
        }

        fun start(item: Uri, positionMs: Int, onStarted: () -> Unit, onError: () -> Unit) {
            if (prepared != item) {
                onError()
                return
            }
            media.setOnPreparedListener {
                it.seekTo(positionMs)
                it.start()
                onStarted()
            }
            media.setOnErrorListener { _, _, _ ->
                onError()
                true
            }
            media.prepareAsync()
        }
    }

    companion object {
        const val STATE_NONE = 0
        const val STATE_STOPPED = 1
        const val STATE_PAUSED = 2
        const val STATE_PLAYING = 3
        const val STATE_BUFFERING = 6
        const val STATE_ERROR = 7
    }
}
