/*
 * A NestedScrollView that reports each scroll change to one optional listener as the new vertical
 * offset plus its change.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

class ParallaxScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : NestedScrollView(context, attrs, defStyle) {
    private var listener: OnScrollListener? = null
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // A scroll from oldt 120 to t 150 calls onScroll(150, 30). Upward scrolls give a negative
        // delta.
        listener?.onScroll(t, t - oldt)
    }

    fun setListener(listener: OnScrollListener?) {
        this.listener = listener
    }

    interface OnScrollListener {
        fun onScroll(scrollY: Int, deltaY: Int)
    }
}
