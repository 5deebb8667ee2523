package views

import android.view.MotionEvent

/** Told of the touches on a list; the listener acts on the lift of a finger. */
interface TouchUpListener {
    fun onTouchUp(event: MotionEvent?)
}
