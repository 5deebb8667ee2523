package dialog

import playback.PlayerAction
import playback.RadioFragment

/** The radio's dialog closed without an answer (kind 2): the player stays paused. */
class CloseDialogRunnable(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        (target as RadioFragment).handleRadioAction(PlayerAction.PauseAction.instance)
    }
}
