package app.flow.events

import android.view.View
import app.layout.FreeTrialExpiredFragment

/**
 * The positive button of a dialog-like screen. kind 2 (the only one used) is
 * FreeTrialExpiredFragment: its positive button subscribes when the trial has expired and
 * closes the screen in complimentary-access mode, where it reads "continue".
 */
class ButtonClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val fragment = target as FreeTrialExpiredFragment
        val listener = fragment.listener ?: return
        if (fragment.isFreeTrialExpired) {
            listener.onSubscribe()
        } else {
            listener.onClose()
        }
    }
}
