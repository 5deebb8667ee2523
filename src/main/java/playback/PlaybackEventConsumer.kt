package playback

import com.evsanor.pressreader.android.NewspaperView
import io.reactivex.functions.Consumer

/**
 * Playback events in the page reader (kind 7): the toolbar shows the player's state, so its icons
 * are refreshed.
 */
class PlaybackEventConsumer(private val target: Any, private val kind: Int) : Consumer<Any> {
    override fun accept(event: Any) {
        val view = target as NewspaperView
        if (!view.isFinishing) {
            view.updateToolbarIcons()
        }
    }
}
