package handlers

import playback.RadioCommand
import playback.RadioFragment

/** The radio's "Use English" answer (kind 2): the articles are read on with the English voice. */
class UseEnglishRunnable(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        (target as RadioFragment).dispatchViewAction(RadioCommand.ForceEnglishCommand())
    }
}
