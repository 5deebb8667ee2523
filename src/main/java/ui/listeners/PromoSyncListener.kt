/*
 * Copies the bound button's checked state onto both the email promo and the news digest
 * checkboxes, so both follow it on every change.
 */
package ui.listeners

import android.widget.CompoundButton
import com.evsanor.pressreader.android.accounts.registration.view.CreateAccountView

class PromoSyncListener(val view: CreateAccountView) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(view: CompoundButton?, checked: Boolean) {
        this.view.userEmailPromo.isChecked = checked
        this.view.userEmailNewsDigest.isChecked = checked
    }
}
