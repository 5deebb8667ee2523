/*
 * Animates a view's scale to follow its pressed drawable state, one animation at a time.
 * animateScale starts only when the state differs from isPressed and nothing is running;
 * PressAnimationListener clears runningAnimator when an animation stops, and at its end calls
 * animateScale again, so mid-animation changes are picked up then.
 */
package app.onboarding

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator

class PressScaleAnimator(val view: View) {
    private val pressedScale = 0.95f
    var isPressed: Boolean = false
    var runningAnimator: AnimatorSet? = null

    fun animateScale() {
        val state = view.drawableState.any { it == android.R.attr.state_pressed }
        if (state != isPressed) {
            if (runningAnimator == null) {
                // Scale around the view's center
                view.run {
                    val centerX = measuredWidth / 2.0f
                    if (pivotX != centerX) {
                        pivotX = centerX
                    }
                    val centerY = measuredHeight / 2.0f
                    if (pivotY != centerY) {
                        pivotY = centerY
                    }
                }

                // Recorded before starting, so a repeated call with the same state does nothing.
                isPressed = state
                val formerScale = view.scaleX
                // Pressing shrinks from the current scale to 0.95 with deceleration; releasing
                // returns to 1.0 with an overshoot, briefly going past 1.0.
                val newScale = if (state) pressedScale else 1.0f
                AnimatorSet().apply {
                    duration = 200
                    interpolator = if (state) { DecelerateInterpolator() } else { OvershootInterpolator(3.0f) }
                    play(ObjectAnimator.ofFloat(view, View.SCALE_X, *floatArrayOf(formerScale, newScale))).with(ObjectAnimator.ofFloat(view, View.SCALE_Y, *floatArrayOf(formerScale, newScale)))
                    duration = 200
                    runningAnimator = this
                    addListener(PressAnimationListener(this@PressScaleAnimator))
                }.also { runningAnimator?.run { start() } }
            }
        }
    }
}
