/*
 * Passes the switch's new checked state to the settings view model as the NEWS toggle.
 */
package app.ui.listeners

import android.widget.CompoundButton

class NewsToggleListener(private val ctx: SettingsFragment) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(v: CompoundButton, isChecked: Boolean) {
        with(SettingsFragment) {
            ctx.getViewModel().setToggle(SettingsViewModel.ToggleType.NEWS, isChecked)
        }
    }
}
