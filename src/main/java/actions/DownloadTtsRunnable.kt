package actions

import playback.CallbackRunnable
import playback.RadioFragment

/** The radio's "Download" answer (kind 1): asks the speech engine to install the missing voice. */
class DownloadTtsRunnable(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        CallbackRunnable(target as RadioFragment).run()
    }
}
