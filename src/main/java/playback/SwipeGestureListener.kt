package playback

import android.view.GestureDetector
import android.view.MotionEvent

class SwipeGestureListener(
    private val horizontalEnabled: Boolean,
    private val onSwipeLeft: (() -> Unit)?,
    private val onSwipeRight: (() -> Unit)?,
    private val onSwipeUp: (() -> Unit)?,
    private val onSwipeDown: (() -> Unit)?
) : GestureDetector.SimpleOnGestureListener() {
    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        // The larger velocity component picks the axis; equal speeds count as vertical. Screen y
        // grows downwards, so an upward fling has a negative velocityY.
        val isHorizontal = Math.abs(velocityX) > Math.abs(velocityY)
        if (isHorizontal) {
            if (horizontalEnabled) {
                if (velocityX < 0) {
                    onSwipeLeft?.invoke()
                } else {
                    onSwipeRight?.invoke()
                }
            }
        } else {
            if (velocityY < 0) {
                onSwipeUp?.invoke()
            } else {
                onSwipeDown?.invoke()
            }
        }
        // Always consumes the fling, even when no callback was set or ran.
        return true
    }
}
