/*
 * Click listener whose kind picks the action: kind 0 treats target as an EditTextSpinner and
 * argument as a view, hiding the keyboard and showing the spinner's popup sized from its spinner
 * view; any other kind treats target as a CatalogBundleDialog and passes the argument bundle to
 * its listener. The casts throw ClassCastException if target or argument has the wrong type for
 * the kind.
 */
package app.ui.state

import android.view.View
import android.view.inputmethod.InputMethodManager
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.accounts.payment.view.EditTextSpinner
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import app.di2.AppComponent2
import mj.CatalogBundleDialog
import p4.DisplayUtils

class ClickHandler(target: Any, argument: Any, kind: Int) : View.OnClickListener {
    val target: Any
    val kind: Int
    val argument: Any

    init {
        this.target = target
        this.argument = argument
        this.kind = kind
    }

    override fun onClick(view: View) {
        when (kind) {
            KIND_EDIT_TEXT_SPINNER -> {
                val target: EditTextSpinner = this.target as EditTextSpinner
                val v: View = argument as View
                val inputMethodManager = AppComponent2.getInstance().context.getSystemService("input_method") as InputMethodManager
                val windowToken = target.editText.windowToken
                inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
                // Popup width starts from the spinner view's width; on tablets it stays unchanged.
                var width = target.findViewById<View>(R.id.spinner_view).width
                if (!DisplayUtils.isTablet()) {
                    val id = target.id
                    val wideDropDownIds = intArrayOf(R.id.user_credit_card_country, R.id.payment_credit_card_expire_month)
                    // The country and expiry-month spinners get a wider drop-down
                    if (wideDropDownIds.contains(id)) {
                        // For example, a 300 px spinner gives a 480 px drop-down; toInt drops any
                        // fraction.
                        width = (width * 1.6).toInt()
                    }
                }
                target.popupWindow.setWidth(width)
                target.popupWindow.show()
                // Focus moves to the argument view after the popup is shown.
                v.requestFocus()
            }
            else -> {
                val target: CatalogBundleDialog = this.target as CatalogBundleDialog
                val bundle: Bundle = argument as Bundle
                // With no listener set, the click does nothing.
                if (target.listener != null) {
                    target.listener!!.onBundleSelected(bundle)
                }
            }
        }
    }

    companion object {
        const val KIND_EDIT_TEXT_SPINNER: Int = 0
    }
}
