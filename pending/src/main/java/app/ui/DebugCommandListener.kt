/*
 * Handles a dialog button click. Kind 0 completes an order once, guarded by a shared Boolean ref.
 * Any other kind reads a command typed into an EditText, runs the matching debug action through
 * the DialogCommands' helper, then dismisses the dialog.
 */
package app.ui

import android.content.DialogInterface
import android.widget.EditText
import pn.DialogCommands
import debugmenu.ResetActivation
import activity.ActivityProvider

class DebugCommandListener(private val first: Any, private val second: Any, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // kind 0 finishes an order, any other kind runs a typed debug command
        when (kind) {
            0 -> {
                val self = first as OrderHelper
                val flag = second as MutableRef<Boolean>
                // Unlike ClickActionListener, the flag is set only when the activity is not
                // finishing, so a click during finishing leaves it false.
                if (!flag.value && !self.activity.isFinishing) {
                    flag.value = true
                    dialog.dismiss()
                    self.isDialogOpen = false
                    self.notifyCompletion(false)
                }
            }
            else -> {
                val commandInput = first as EditText
                val self = second as DialogCommands
                // Only surrounding whitespace is trimmed; matching is case-sensitive and exact, except that "set" takes arguments.
                val command = commandInput.text.trim().toString()
                val h = self.debugCommandHelper
                val resetActivation = ResetActivation(self)
                when (command) {
                    "debug_rate" -> h.settings.rateApp()
                    "do crash" -> throw RuntimeException()
                    "open device_management" -> h.navigator.openScreen(ActivityProvider.deviceManagementScreen(h.context), null, true)
                    // A when branch matches when its value equals command; takeIf returns command
                    // itself only for a "set " prefix and null otherwise.
                    command.takeIf { it.startsWith("set ") } -> {
                        // For example, "set foo bar" splits into [set, foo, bar], with key foo and
                        // value bar. "set foo" has no parts[2], so it throws an index exception.
                        val parts = Regex("\\s+").split(command, 0).toTypedArray()
                        if (parts[1] == "subscription_country") {
                            h.settings.setSubscriptionCountry(parts[2])
                        } else {
                            h.settings.setDebugSetting(parts[1], parts[2])
                        }
                    }
                    "do screenlock" -> h.settings.lockScreen()
                    "do reset_activation" -> resetActivation.invoke()
                }
                // Unknown commands do nothing. The dialog is dismissed in every case except "do
                // crash".
                dialog.dismiss()
            }
        }
    }
}
