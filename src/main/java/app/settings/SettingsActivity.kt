package app.settings

import app.action.HostActivity

/**
 * Shows the settings screen (registered as "settings").
 */
class SettingsActivity : HostActivity() {
    override val defaultScreen: String = SCREEN

    companion object {
        const val SCREEN = "settings"
    }
}
