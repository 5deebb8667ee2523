/*
 * Toggles playback when the play/pause control is tapped. When media is playing, it shows the play
 * icon and pauses the video. For inline video it also reveals the floating play button. Otherwise
 * it leaves resuming to the PlaybackListener. The same "pauseReStart" analytics event is sent in
 * both directions.
 */
package app.view

import android.media.MediaPlayer
import android.view.View
import article.ArticleMedia
import com.evsanor.pressreader.android.view.VideoView

class VideoPlayPauseClickListener(
    private val mediaPlayer: MediaPlayer,
    private val videoView: VideoView,
    private val listener: VideoView.PlaybackListener
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (mediaPlayer.isPlaying) {
            videoView.mPlayButton.setImageResource(android.R.drawable.ic_media_play)
            videoView.mVideoView.pause()
            // The floating button appears only for inline video, never in forced or normal full
            // screen or for audio.
            if (!videoView.mForceFullScreen && !videoView.mFullScreen && !videoView.isAudio) {
                videoView.mFloatPlayButton.visibility = View.VISIBLE
            }
        } else {
            listener.onPlay()
        }
        // This runs after either branch, so pausing and resuming report the same event name.
        videoView.analytics.sendEvent(
            if (videoView.isAudio) ArticleMedia.Type.audio else ArticleMedia.Type.video,
            "pauseReStart",
            videoView.mediaInfo.issueDate,
            videoView.mediaInfo.issueSlug,
            videoView.mediaInfo.pageNumber
        )
    }
}
