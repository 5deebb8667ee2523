/*
 * Emits the progress value paired with a backtrack of position minus value, floored at 0. The
 * backtrack is also 0 when the position is 0, so position 90 and value 30 give (30, 60).
 */
package playback

import androidx.lifecycle.viewModelScope
import extensions.emitIn
import kotlin.math.max

class RadioProgressHandler(
    private val receiver: PlaybackViewModel
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        val backtrack = if (receiver.position != 0) max(0, receiver.position - value) else 0
        receiver.progressEvents.emitIn(receiver.viewModelScope, Pair(value, backtrack))
    }
}
