@file:JvmName("ViewInsets")

package extensions

import android.view.View
import app.insets.applyHeaderInsets

/** Pads the view by the status bar as the screen headers are, then runs block with it. */
fun View.doOnApplyWindowInsets(block: (View) -> Unit) = applyHeaderInsets(block)
