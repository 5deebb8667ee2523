package insets

import android.view.View
import androidx.core.view.ViewCompat

/**
 * Keeps views clear of the system bars.
 */
object InsetsHelper {
    /**
     * Pads the bottom of the view by the navigation bar inset, on top of its own padding.
     */
    @JvmStatic
    fun applyBottomInset(view: View?) {
        if (view == null) return
        val basePadding = view.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, basePadding + insets.systemWindowInsetBottom)
            insets
        }
        ViewCompat.requestApplyInsets(view)
    }

    /**
     * Keeps a screen's root clear of the system bars: pads its top by the status bar inset and its
     * bottom by the navigation bar inset, on top of its own padding.
     */
    @JvmStatic
    fun applyInsets(view: View?) {
        if (view == null) return
        val baseTop = view.paddingTop
        val baseBottom = view.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            v.setPadding(v.paddingLeft, baseTop + insets.systemWindowInsetTop, v.paddingRight, baseBottom + insets.systemWindowInsetBottom)
            insets
        }
        ViewCompat.requestApplyInsets(view)
    }
}
