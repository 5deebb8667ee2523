/*
 * Clears PressScaleAnimator's running animation whenever it stops.
 */
package app.onboarding

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class PressAnimationListener(private val owner: PressScaleAnimator) : AnimatorListenerAdapter() {

    /**
     * Cancel snaps the view back to full scale and clears the pressed flag.
     */
    override fun onAnimationCancel(animation: Animator) {
        super.onAnimationCancel(animation)
        owner.run {
            runningAnimator = null
            isPressed = false
            view.scaleX = 1.0f
            view.scaleY = 1.0f
        }
    }

    /**
     * Running animateScale again catches a press change made during the animation.
     */
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        owner.run { runningAnimator = null; animateScale() }
    }
}
