/*
 * Shows a full-screen ViewPager2 of images with a close button at the top end and a play/pause
 * button at the bottom centre. The slide show is one runnable posted on the pager. onResume
 * schedules it, each run advances a page and reposts itself, and onPause and onDestroyView remove
 * it. restartGallery flips playing and reposts. Each image loads through Glide from a URL built on
 * the current UserSession's base URL. pager and playButton are nulled when the view is destroyed.
 */
package com.evsanor.pressreader.android

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.analytics.AnalyticsTracker
import app.di2.AppComponent2
import app.newspaper.actions.MultiClickListener
import app.newspaper.actions.PairClickListener
import com.bumptech.glide.Glide
import display.DisplayUtils
import session.UserSession

/**
 * The image gallery of a page: the images of a rich media gallery link ("resource_ids"), one per
 * screen, playing as a slide show that can be paused. "NEWSPAPER_DATE", "NEWSPAPER_SLUG" and
 * "NEWSPAPER_PAGE" say where the gallery is, for analytics.
 */
class ReaderFragment : Fragment() {

    /**
     * Read afresh from the arguments on each access; null when the arguments or the key are
     * missing.
     */
    val issueDate: String?
        get() = arguments?.getString("NEWSPAPER_DATE")
    val issueSlug: String?
        get() = arguments?.getString("NEWSPAPER_SLUG")
    val issuePage: String?
        get() = arguments?.getString("NEWSPAPER_PAGE")
    /**
     * Looked up from the app component on every access.
     */
    val analytics: AnalyticsTracker
        get() = AppComponent2.get().analytics

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    var pager: ViewPager2? = null
    var playButton: ImageView? = null

    /** Whether the slide show runs. */
    var playing = true

    /** Moves the slide show on when it runs; rescheduled after each move. */
    val checkReadyRunnable: Runnable = object : Runnable {
        override fun run() {
            // With no view, it returns without reposting, so the loop stops.
            val pager = pager ?: return
            // While paused or not resumed, it returns without reposting. onResume or
            // restartGallery starts the loop again.
            if (!playing || !isResumed) return
            // A pager with no adapter counts as having no pages.
            val count = pager.adapter?.itemCount ?: 0
            if (count > 1) {
                // Wraps to the start. With 3 images on page 2, (2+1) % 3 gives 0. With a single
                // image nothing moves, but the loop keeps rescheduling.
                pager.setCurrentItem((pager.currentItem + 1) % count, true)
            }
            // Removing first keeps at most one pending post of this runnable.
            pager.removeCallbacks(this)
            pager.postDelayed(this, SLIDE_TIME)
        }
    }

    /**
     * A missing list yields an empty gallery.
     */
    private val imageIds: List<String>
        get() = arguments?.getStringArrayList("resource_ids") ?: emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = FrameLayout(context)
        root.setBackgroundColor(Color.BLACK)
        val pager = ViewPager2(context)
        // The ids are read once, when the view is built.
        pager.adapter = ImagesAdapter(imageIds)
        root.addView(pager, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        this.pager = pager

        // 48 dp in pixels; at density 3.0 this is 144 px.
        val size = (48 * DisplayUtils.density).toInt()
        val close = ImageView(context)
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
        close.setOnClickListener(MultiClickListener(this, 0))
        root.addView(close, FrameLayout.LayoutParams(size, size, Gravity.TOP or Gravity.END))

        val play = ImageView(context)
        play.setOnClickListener(PairClickListener(this, play, 0))
        root.addView(play, FrameLayout.LayoutParams(size, size, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        playButton = play
        // playing is a fragment field, so a recreated view shows the icon for the state it had.
        updatePlayButton()
        return root
    }

    override fun onResume() {
        super.onResume()
        // The first move waits a full SLIDE_TIME. If playing is false, the run returns at once.
        pager?.postDelayed(checkReadyRunnable, SLIDE_TIME)
    }

    override fun onPause() {
        pager?.removeCallbacks(checkReadyRunnable)
        super.onPause()
    }

    override fun onDestroyView() {
        pager?.removeCallbacks(checkReadyRunnable)
        // Nulling lets a run still queued return early, and the fragment stops holding the views.
        pager = null
        playButton = null
        super.onDestroyView()
    }

    /** Pauses a running slide show, or starts it again. */
    fun restartGallery() {
        // Flips the state, then clears any pending post so toggling fast never schedules two
        // loops.
        playing = !playing
        pager?.removeCallbacks(checkReadyRunnable)
        if (playing) pager?.postDelayed(checkReadyRunnable, SLIDE_TIME)
        updatePlayButton()
    }

    private fun updatePlayButton() {
        playButton?.setImageResource(if (playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
    }

    /** The address of an image resource on the image server of the current session. */
    private fun imageUrl(id: String, width: Int): String? {
        // Null until a session has been published on UserSession's subject.
        val base = UserSession.getSubject().value?.baseUrl ?: return null
        // The Uri builder keeps any query already on the base URL and encodes the appended values.
        return Uri.parse(base).buildUpon()
            .appendQueryParameter("file", id)
            .appendQueryParameter("width", width.toString())
            .build().toString()
    }

    private inner class ImagesAdapter(val ids: List<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val image = ImageView(parent.context)
            image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            image.scaleType = ImageView.ScaleType.FIT_CENTER
            return object : RecyclerView.ViewHolder(image) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val image = holder.itemView as ImageView
            // Asks for the image at the screen's pixel width.
            val url = imageUrl(ids[position], DisplayUtils.getScreenWidth(image.context))
            // Glide.with(image) ties the load to the view's lifecycle, and into(image) replaces an
            // earlier request on a recycled view.
            Glide.with(image).load(url).into(image)
        }

        override fun getItemCount() = ids.size
    }

    companion object {
        /**
         * Milliseconds between slides: 5 seconds.
         */
        const val SLIDE_TIME = 5000L
    }
}
