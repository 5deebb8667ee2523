/*
 * Feeds every touch on a view to a gesture detector and always reports it consumed, so the view's
 * own onTouchEvent is not called.
 */
package playback

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

class GestureTouchListener(private val gestureDetector: GestureDetector): View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        return true
    }
}
