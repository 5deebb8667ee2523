/*
 * Runs on each frame of a video animation and reads the animator's current value and the video
 * view's mViewParams.
 */
package app.view

import android.animation.ValueAnimator
import android.graphics.Point
import android.view.ViewGroup
import com.evsanor.pressreader.android.view.VideoView

class VideoAnimatorUpdateListener(
    private val animator: ValueAnimator,
    private val layoutParams: ViewGroup.MarginLayoutParams,
    private val videoView: VideoView,
    private val screenSize: Point
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The cast throws ClassCastException if the animator does not produce Float values.
        val value = animator.animatedValue as Float
        // Reading mViewParams throws while it is uninitialized
        videoView.mViewParams
    }
}
