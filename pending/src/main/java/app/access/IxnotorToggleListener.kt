/*
 * Forwards the ixnotor switch's new checked state to the fragment as an IxnotorToggled action,
 * ignoring changes made while the fragment is silent.
 */
package app.access

import android.widget.CompoundButton
import com.evsanor.pressreader.android.ui.OrderAction
import com.evsanor.pressreader.android.ui.OrderFragment

class IxnotorToggleListener(private val fragment: OrderFragment) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, checked: Boolean) {
        if (!fragment.silent) {
            fragment.dispatch(OrderAction.IxnotorToggled(checked))
        }
    }
}
