/*
 * Shows playback progress on the radio fragment's bar and time labels while the lifecycle owner is
 * resumed. repeatOnLifecycle starts collecting each time the owner enters RESUMED and cancels on
 * leaving it, and collectLatest abandons an update still running when a newer pair arrives.
 */
package playback

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

class RadioProgressCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val progressFlow: Flow<Pair<Int, Int>>,
    private val viewModel: RadioFragment
){
    suspend fun collect() {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            progressFlow.collectLatest { progress ->
                val time:Pair<Int, Int> = progress
                with(viewModel) {
                    // With a bar maximum of 300, the pair (310, 20) leaves the bar and current
                    // time unchanged but still sets the total time from 20.
                    val progressValue = time.first
                    val durationValue = time.second
                    // A position beyond the bar's maximum is not applied to the bar
                    if (progressValue <= binding.progressBar.max) {
                        binding.progressBar.progress = progressValue
                        binding.currentTime.text = this.formatTime(progressValue)
                    } // The duration text is updated in every case
                    binding.totalTime.text = this.formatTime(durationValue)
                }
            }
        }
    }
}
