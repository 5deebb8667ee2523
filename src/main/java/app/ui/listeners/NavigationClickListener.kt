package app.ui.listeners

import android.view.View
import app.toc.TocPopup

class NavigationClickListener(private val ctx: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // Kinds 0 (account recovery screen), 1 (KyM web viewer) and 3 (interests screen) served
            // screens that are in no version of this tree; nothing creates this listener with them.
            2 -> (ctx as TocPopup).dismiss()
        }
    }
}
