/*
 * Runs tick at once on start, then again after each one-second wait, in a coroutine of the given
 * scope, until stop or the scope cancels it.
 */
package playback

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/** Reports the playing article's progress once a second while started. */
class ProgressTimer(private val scope: CoroutineScope, private val tick: () -> Unit) {
    private var job: Job? = null

    fun start() {
        // A start while the loop runs is ignored, so ticks never double.
        if (job?.isActive == true) return
        job = scope.launch {
            while (isActive) {
                tick()
                delay(1000)
            }
        }
    }

    fun stop() {
        job?.cancel()
        job = null
    }
}
