package gestures

import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

/**
 * Tells touches apart: [onDown] for every first touch, [onDoubleTap] when a second tap follows
 * within the double-tap time, [onLongPress] when a touch is held. It never consumes the touch.
 */
abstract class DoubleTapTouchListener : View.OnTouchListener {

    private var lastTapTime = 0L
    private var downTime = 0L

    abstract fun onDoubleTap()

    abstract fun onDown(event: MotionEvent)

    abstract fun onLongPress()

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downTime = event.eventTime
                if (event.eventTime - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
                    lastTapTime = 0
                    onDoubleTap()
                } else {
                    onDown(event)
                }
            }
            MotionEvent.ACTION_UP -> {
                if (event.eventTime - downTime >= ViewConfiguration.getLongPressTimeout()) {
                    lastTapTime = 0
                    onLongPress()
                } else {
                    lastTapTime = event.eventTime
                }
            }
        }
        return false
    }
}
