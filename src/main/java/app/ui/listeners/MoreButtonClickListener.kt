package app.ui.listeners

import android.view.View
import app.reading.ui.RalraRoFragment

/**
 * Click handler of the reading screens' buttons; kind says which. Kind 1: the "more" tools button
 * of the text view, which opens its options dialog.
 */
class MoreButtonClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            1 -> (target as RalraRoFragment).showOptionsDialog()
            else -> {}
        }
    }
}
