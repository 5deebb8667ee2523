package app.layout

import android.view.View
import app.account.ui.BundlePaymentOptionsFragment
import app.dialogs2.IxnoTorFragment

/**
 * Click handler of several screens; kind says which. Kind 1: the up arrow of the auto-delivery
 * subscriptions, which goes back. Kind 2: the close button of the bundle payment options, which
 * closes that screen.
 */
class IndexedClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            1 -> (target as IxnoTorFragment).onNavigateUp()
            2 -> (target as BundlePaymentOptionsFragment).close()
            else -> {}
        }
    }
}
