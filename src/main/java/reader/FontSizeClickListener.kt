package reader

import app.dialogs.FontSizeBottomSheet
import com.evsanor.pressreader.android.NewspaperView
import menu.MenuItem

/**
 * The font size entry of the reader's settings menu: closes the menu and opens the font size
 * sheet.
 */
class FontSizeClickListener(private val view: NewspaperView) : MenuItem.Listener {
    override fun onItemSelected(index: Int) {
        view.dismissAndCloseNavigation(view.actionsPopup)
        FontSizeBottomSheet(view).show()
    }
}
