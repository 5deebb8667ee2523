/*
 * Applies menu states while the lifecycle owner is resumed. Only Content states reach the
 * fragment's adapter, which gets the mapped item list, and the Initial state and any other state
 * are ignored.
 */
package app.accounts.menu

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

class MenuStateCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: Flow<MenuState>,
    private val fragment: AccountsMenuFragment
) {

    suspend fun collect() {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            flow.collectLatest { state ->
                handleState(state)
            }
        }
    }

    private fun handleState(state: MenuState) {
        if (state is MenuState.Content) {
            handleContentState(state)
        }
    }

    private fun handleContentState(state: MenuState.Content) {
        fragment.getAdapter().setItems(state.value)
    }
}
