package com.evsanor.pressreader.android.view

import android.content.Context
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import app.newspaper.actions.RichMediaVideoData

/**
 * The native player of a video or audio link of a page. A tap shows the control panel (play /
 * pause) for a few seconds; an embedded player stays inside the page, a full-screen one covers
 * it. With autoplay it starts as soon as its source is set.
 */
class VideoView(
    context: Context,
    @JvmField val embedded: Boolean,
    @JvmField val isAudio: Boolean,
    @JvmField val autoplay: Boolean,
    @JvmField val mediaInfo: RichMediaVideoData?,
) : MediaPlayerView(context) {

    /** What a play button asks the player to do. */
    interface PlayerCallback {
        fun play()
    }

    /** Told when playback starts and stops. */
    interface PlaybackListener {
        fun onPlaybackChanged(playing: Boolean)
    }

    @JvmField
    val mVideoView = android.widget.VideoView(context)

    @JvmField
    val mControlPanel = LinearLayout(context)

    private val playPause = ImageButton(context)

    @JvmField
    var mFullScreen = !embedded

    @JvmField
    var playbackListener: PlaybackListener? = null

    @JvmField
    val hideControlsRunnable = Runnable { mControlPanel.visibility = View.GONE }

    init {
        setBackgroundColor(Color.BLACK)
        addView(mVideoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        mControlPanel.gravity = Gravity.CENTER
        playPause.setImageResource(android.R.drawable.ic_media_play)
        playPause.setBackgroundColor(Color.TRANSPARENT)
        playPause.setOnClickListener { if (mVideoView.isPlaying) pause() else play() }
        mControlPanel.addView(playPause)
        // Audio has nothing to show, so its controls stay visible.
        mControlPanel.visibility = if (isAudio) View.VISIBLE else View.GONE
        addView(mControlPanel, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        setOnClickListener {
            if (!isAudio) {
                if (mControlPanel.visibility == View.GONE) {
                    mControlPanel.visibility = View.VISIBLE
                    mControlPanel.postDelayed(hideControlsRunnable, 3000)
                } else {
                    mControlPanel.visibility = View.GONE
                    mControlPanel.removeCallbacks(hideControlsRunnable)
                }
            }
        }
        mVideoView.setOnCompletionListener { updatePlayButton(false) }
    }

    fun setSource(url: String) {
        mVideoView.setVideoURI(Uri.parse(url))
        if (autoplay) {
            mVideoView.setOnPreparedListener { _: MediaPlayer -> play() }
        }
    }

    fun play() {
        mVideoView.start()
        updatePlayButton(true)
    }

    fun pause() {
        mVideoView.pause()
        updatePlayButton(false)
    }

    fun stop() {
        mVideoView.stopPlayback()
        updatePlayButton(false)
    }

    private fun updatePlayButton(playing: Boolean) {
        playPause.setImageResource(if (playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
        playbackListener?.onPlaybackChanged(playing)
    }

    override fun onDetachedFromWindow() {
        mControlPanel.removeCallbacks(hideControlsRunnable)
        mVideoView.stopPlayback()
        super.onDetachedFromWindow()
    }
}
