/*
 * Toggles video controls on tap and reports touches as consumed only in full screen.
 */
package app.view

import android.view.MotionEvent
import android.view.View
import com.evsanor.pressreader.android.view.VideoView

class VideoTouchListener(
    private val videoView: VideoView
) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Audio never toggles the panel, and only the initial touch-down counts, so moves and
        // releases do nothing.
        if (!videoView.isAudio && event.action == MotionEvent.ACTION_DOWN) {
            if (videoView.mControlPanel.visibility == View.GONE) {
                videoView.mControlPanel.visibility = View.VISIBLE
                // The hide runnable is scheduled 3000 ms later, so controls shown by a tap
                // disappear after three seconds.
                videoView.mControlPanel.postDelayed(videoView.hideControlsRunnable, 3000)
            } else {
                videoView.mControlPanel.visibility = View.GONE
                // Removing the pending runnable stops an earlier scheduled hide from acting after
                // a manual hide.
                videoView.mControlPanel.removeCallbacks(videoView.hideControlsRunnable)
            }
        }
        // Returning true in full screen consumes the whole touch; inline, the event continues to
        // other handlers.
        return videoView.mFullScreen
    }
}
