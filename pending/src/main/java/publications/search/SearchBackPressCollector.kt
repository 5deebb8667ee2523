/*
 * Forwards navigation events from a flow to the host activity's back handling while the lifecycle
 * is resumed. Only NavigateBack acts; other events are ignored.
 */
package publications.search

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

internal class SearchBackPressCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: Flow<DeliciousListener>,
    private val fragment: NewspaperMenu
) {
    suspend fun collectBackPress() {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            flow.collect { handleNavigation(it) }
        }
    }

    private fun handleNavigation(navigationEvent: DeliciousListener) {
        if (navigationEvent == DeliciousListener.NavigateBack) {
            // activity is null once the fragment is detached, and then the event is dropped.
            fragment.activity?.onBackPressed()
        }
    }
}
