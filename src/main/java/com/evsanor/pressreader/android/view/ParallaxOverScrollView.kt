package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

/**
 * The article scroll view of the popup layout: it may be pulled past its top and bottom, and
 * tells its listener how far.
 */
class ParallaxOverScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : NestedScrollView(context, attrs, defStyle) {

    interface Listener {
        /** The content is pulled [distance] pixels past its edge (negative: past the top). */
        fun onOverScroll(distance: Int) {}
    }

    private var listener: Listener? = null

    init {
        overScrollMode = OVER_SCROLL_ALWAYS
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        if (clampedY) {
            listener?.onOverScroll(scrollY)
        }
    }
}
