package navigation

import androidx.fragment.app.Fragment
import com.evsanor.pressreader.android.core.RouterFragment

/**
 * What a router does around its screen changes: onRestored runs each time a screen was taken off
 * (with the router and the screen now on top, or null when none is left).
 */
class TransactionOptions {
    var onRestored: (RouterFragment, Fragment?) -> Unit = { _, _ -> }
}
