/*
 * A clickable span whose text colour comes from a ColorStateList. Subclasses supply onClick.
 */
package app.view

import android.content.res.ColorStateList
import android.text.TextPaint
import android.text.style.ClickableSpan

abstract class ColorStateClickableSpan : ClickableSpan() {

    private var colorStateList: ColorStateList? = null
    /**
     * Starts at 0, which is fully transparent, until setColorStateList is called.
     */
    private var color = 0

    fun setColorStateList(colorStateList: ColorStateList) {
        // Passing an equal list leaves the cached colour as it is. Only defaultColor is used;
        // colours for other states are ignored.
        if (colorStateList != this.colorStateList) {
            this.colorStateList = colorStateList
            color = colorStateList.defaultColor
        }
    }

    override fun updateDrawState(paint: TextPaint) {
        // super applies the usual link styling first, and then its colour is replaced with the
        // cached one.
        super.updateDrawState(paint)
        paint.color = color
    }
}
