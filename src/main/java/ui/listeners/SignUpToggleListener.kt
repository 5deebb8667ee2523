/*
 * Enables the sign-up button only while the bound checkbox is checked and disables it when
 * unchecked.
 */
package ui.listeners

import android.widget.CompoundButton
import com.evsanor.pressreader.android.accounts.registration.view.CreateAccountView

class SignUpToggleListener(val view: CreateAccountView) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(view: CompoundButton?, checked: Boolean) {
        this.view.signUpButton.isEnabled = checked
    }
}
