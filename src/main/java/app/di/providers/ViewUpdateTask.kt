/*
 * A Runnable that casts its untyped owner and argument according to kind. Kind 0 retries deleting
 * a subscription on the view model; any other kind sets the settings item's checked state silently
 * from the stored enabled setting.
 */
package app.di.providers

import databinding.SettingsBinding
import pn.DialogCommands
import app.model.Subscription2 as Subscription

internal class ViewUpdateTask(
    private val owner: Any,
    private val argument: Any,
    private val kind: Int
) : Runnable {
    override fun run() {
        // Owner and argument must match kind, or the cast throws ClassCastException.
        when (kind) {
            0 -> (owner as SubscriptionViewModel).deleteSubscription(argument as Subscription)
            else -> {
                val binding = owner as SettingsBinding
                val commands = argument as DialogCommands
                binding.settingsItemView.setCheckedSilently(commands.settings().isEnabled())
            }
        }
    }
}
