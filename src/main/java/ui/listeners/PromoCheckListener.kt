/*
 * Makes the create-account view re-check its options on each check change of the bound button,
 * ignoring the new state itself.
 */
package ui.listeners

import android.widget.CompoundButton
import com.evsanor.pressreader.android.accounts.registration.view.CreateAccountView

class PromoCheckListener(val view: CreateAccountView) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(view: CompoundButton?, checked: Boolean) {
        this.view.onOptionsChanged()
    }
}
