@file:JvmName("HeaderInsets")

package app.insets

import android.view.View
import androidx.core.view.ViewCompat

/**
 * Pads a screen header by the status bar height and then runs onApplied, once per insets pass.
 * The original top padding is kept, so repeated passes do not add up.
 */
fun View.applyHeaderInsets(onApplied: (View) -> Unit) {
    val initialTop = paddingTop
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        val top = insets.systemWindowInsetTop
        view.setPadding(view.paddingLeft, initialTop + top, view.paddingRight, view.paddingBottom)
        onApplied(view)
        insets
    }
    ViewCompat.requestApplyInsets(this)
}
