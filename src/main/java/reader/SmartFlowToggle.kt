package reader

import app.config2.UserSettings
import com.evsanor.pressreader.android.NewspaperView
import popup.MenuPopup
import menu.MenuItem

/**
 * The smart flow entry of the reader's settings menu: flips the setting and rebuilds the screen,
 * which reads it only when created.
 */
class SmartFlowToggle(private val view: NewspaperView, private val popup: MenuPopup?) : MenuItem.Listener {
    override fun onItemSelected(index: Int) {
        view.dismissAndCloseNavigation(popup)
        val settings = view.appSettings
        settings.preferences.edit().putBoolean(UserSettings.KEY_SMART_FLOW, !settings.isSmartFlowEnabled()).apply()
        view.recreate()
    }
}
