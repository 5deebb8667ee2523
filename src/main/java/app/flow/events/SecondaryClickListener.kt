package app.flow.events

import android.view.View
import app.layout.FreeTrialExpiredFragment

/**
 * The secondary (cancel) button of a dialog-like screen. kind 2 (the only one used) is
 * FreeTrialExpiredFragment, whose cancel button closes the screen.
 */
class SecondaryClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        (target as FreeTrialExpiredFragment).listener?.onClose()
    }
}
