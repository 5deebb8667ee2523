/*
 * Applies menu effects from the view model while the lifecycle owner is at least resumed.
 * repeatOnLifecycle starts collection on each resume and cancels it when the owner drops below
 * RESUMED, so effects sent while paused are not handled here. ShowService updates the host's
 * current service, and ShowLogin and ShowTrial open screens through the app navigation controller
 * using the fragment's dialog router.
 */
package app.accounts.menu

import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import app.di2.AppComponent

class MenuEffectCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: Flow<MenuEffect>,
    private val fragment: AccountsMenuFragment
) {
    suspend fun collect() {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            flow.collectLatest { effect ->
                handleEffect(effect)
            }
        }
    }

    private fun handleEffect(effect: MenuEffect) {
        when (effect) {
            is MenuEffect.ShowService -> {
                // The host is looked up two fragment levels up. If that fragment is missing or is
                // not a Host, the effect does nothing.
                val host = fragment.parentFragment?.parentFragment as? AccountsMenuFragment.Host
                val currentService = host?.getCurrentService()
                // The host is updated only when the service differs, so repeated refreshes with
                // the same service cause no extra switch.
                if (currentService != effect.service) {
                    host?.setCurrentService(effect.service);
                }
            }
            is MenuEffect.ShowLogin -> {
                AppComponent.getInstance().getNavigationController().showSignIn(
                    fragment.dialogRouter,
                    bundleOf(
                        "is_skipping_to_email_login" to effect.isSkipping,
                        "toLocalStore" to true
                    ),
                    -1
                )
            }
            MenuEffect.ShowTrial -> {
                AppComponent.getInstance().getNavigationController().showPremiumTrial(
                    fragment.dialogRouter,
                    bundleOf("is_long" to true)
                )
            }
        }
    }
}
