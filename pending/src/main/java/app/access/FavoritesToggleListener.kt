/*
 * Forwards the favorites switch's new checked state to the fragment as a FavoritesToggled action,
 * unless the fragment is silent.
 */
package app.access

import android.widget.CompoundButton
import com.evsanor.pressreader.android.ui.OrderAction
import com.evsanor.pressreader.android.ui.OrderFragment

class FavoritesToggleListener(private val fragment: OrderFragment) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, checked: Boolean) {
        // While silent, this listener drops the change rather than keeping it for later.
        if (!fragment.silent) {
            fragment.dispatch(OrderAction.FavoritesToggled(checked))
        }
    }
}
