/*
 * Decides for each gesture whether a drag is sideways. Once the finger has moved past the touch
 * slop, and further horizontally than vertically, the rest of that gesture is left to the
 * children. Otherwise the SwipeRefreshLayout's own interception runs.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlin.math.abs

/**
 * A SwipeRefreshLayout that leaves sideways drags to its content (horizontal carousels inside a
 * refreshable list): it only takes a gesture that moves more vertically than horizontally.
 */
class SwipeRefreshLayoutEx @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : SwipeRefreshLayout(context, attrs) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var startX = 0f
    private var startY = 0f
    private var horizontalDrag = false

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.x
                startY = event.y
                // Each new gesture starts out undecided.
                horizontalDrag = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (horizontalDrag) return false
                val dx = abs(event.x - startX)
                val dy = abs(event.y - startY)
                // With a slop of 16, a move of dx 20 and dy 5 marks the gesture horizontal, while
                // dx 10 and dy 2 is still within the slop and goes to the parent.
                if (dx > touchSlop && dx > dy) {
                    horizontalDrag = true
                    return false
                }
            }
        }
        return super.onInterceptTouchEvent(event)
    }
}
