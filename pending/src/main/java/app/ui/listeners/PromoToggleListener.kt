/*
 * Passes the switch's new checked state to the settings view model as the PROMO toggle.
 */
package app.ui.listeners

import android.widget.CompoundButton

class PromoToggleListener(private val ctx: SettingsFragment) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(v: CompoundButton, isChecked: Boolean) {
        with(SettingsFragment) {
            ctx.getViewModel().setToggle(SettingsViewModel.ToggleType.PROMO, isChecked)
        }
    }
}
