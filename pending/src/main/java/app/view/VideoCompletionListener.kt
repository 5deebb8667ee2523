/*
 * Sends a "complete" analytics event when media playback ends, tagged as audio or video together
 * with the issue date, slug and page number.
 */
package app.view

import android.media.MediaPlayer
import article.ArticleMedia
import com.evsanor.pressreader.android.view.VideoView

class VideoCompletionListener(
    private val videoView: VideoView
) : MediaPlayer.OnCompletionListener {
    /**
     * The MediaPlayer argument is not read; all data comes from videoView.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        videoView.analytics.sendEvent(if (videoView.isAudio) ArticleMedia.Type.audio else ArticleMedia.Type.video,
            "complete",
            videoView.mediaInfo.issueDate, videoView.mediaInfo.issueSlug, videoView.mediaInfo.pageNumber)
    }
}
