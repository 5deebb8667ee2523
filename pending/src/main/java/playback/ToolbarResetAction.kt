/*
 * Restores the radio toolbar so that it shows its text title and hides the masthead image.
 */
package playback

import viewutils.hide
import viewutils.show

class ToolbarResetAction(private val fragment: RadioFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewBinding.radioToolbarTitle.show()
        fragment.viewBinding.radioToolbarMasthead.hide()
    }
}
