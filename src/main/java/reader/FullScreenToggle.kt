package reader

import app.config2.UserSettings
import com.evsanor.pressreader.android.NewspaperView
import popup.MenuPopup
import menu.MenuItem

/**
 * The full screen entry of the reader's settings menu: flips the setting, stores it, and shows
 * the toolbars again so the change is visible at once.
 */
class FullScreenToggle(private val view: NewspaperView, private val popup: MenuPopup?) : MenuItem.Listener {
    override fun onItemSelected(index: Int) {
        view.dismissAndCloseNavigation(popup)
        val settings = view.appSettings
        settings.fullScreen = !settings.fullScreen
        settings.preferences.edit().putBoolean(UserSettings.KEY_FULL_SCREEN, settings.fullScreen).apply()
        view.setToolbarVisible(true)
        view.setupRenderView()
        view.updateToolbars()
    }
}
