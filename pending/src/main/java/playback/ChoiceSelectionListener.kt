/*
 * Dismisses the optional choice dialog when a menu item is selected, then passes the item's
 * position to the fragment as a player action.
 */
package playback

import dialogs.ChoiceDialog
import menu.MenuItem

class ChoiceSelectionListener(
    private val dialog: ChoiceDialog?,
    private val fragment: RadioFragment
) : MenuItem.Listener {
    override fun onItemSelected(position: Int) {
        dialog?.dismiss()
        fragment.handleRadioAction(PlayerAction.PositionAction(position))
    }
}
