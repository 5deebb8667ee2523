/*
 * Renders player events onto the radio fragment's views. collectWhenResumed collects the event
 * flow only while the lifecycle is resumed: repeatOnLifecycle starts a fresh collection each time
 * RESUMED is reached, cancels it when the lifecycle drops below that state, and returns only once
 * the lifecycle is destroyed. Each event goes to renderViewState, which picks one branch by event
 * type and updates the fragment's binding. An event type without a branch changes nothing.
 */
package playback

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.bumptech.glide.Glide
import com.evsanor.globe2go.android.R
import device.DeviceInfo
import events.NoSlide
import events.SlideDown
import events.SlideLeft
import events.SlideRight
import events.SlideUp
import extensions.isUrlValid
import kotlinx.coroutines.flow.Flow
import logging.Logger
import radio.ImageLoadListener
import viewutils.hide
import viewutils.show

suspend fun LifecycleOwner.collectWhenResumed(
    flow: Flow<PlayerEvent>,
    fragment: RadioFragment
) {
    repeatOnLifecycle(Lifecycle.State.RESUMED) {
        flow.collect { renderViewState(it, fragment) }
    }
}

private fun renderViewState(
    value: PlayerEvent,
    fragment: RadioFragment
) {
    Logger.info("processViewState")
    Logger.debug(value.javaClass.simpleName)
    val binding = fragment.viewBinding

    when (value) {
        is PlayerEvent.PlaybackState -> {
            val icon = when {
                value.isPlaying -> R.drawable.ic_pause_white_24dp
                else -> R.drawable.ic_play_arrow_white_24dp
            }
            binding.playPauseButton.setImageResource(icon)
        }

        is PlayerEvent.Buffering -> {
            // The spinner and the play/pause button swap places: buffering shows the spinner and
            // hides the button. INVISIBLE keeps both views laid out, so the controls don't shift.
            binding.loadingIndicator.visibility = when {
                value.isBuffering -> View.VISIBLE
                else -> View.INVISIBLE
            }
            binding.playPauseButton.visibility = when {
                value.isBuffering -> View.INVISIBLE
                else -> View.VISIBLE
            }
        }

        is PlayerEvent.Duration -> {
            binding.progressBar.max = value.value
        }

        is PlayerEvent.TimelineState -> {
            // Unlike INVISIBLE above, GONE frees the timeline's layout space while it is disabled.
            binding.timelineView.visibility = when {
                value.isEnabled -> View.VISIBLE
                else -> View.GONE
            }
        }

        is PlayerEvent.PlaybackRateChanged -> {
            // Rate values map to icons: 50, 100 and 150 each get their own, and every other value,
            // such as 200 or 75, falls to ic_20x.
            val icon = when (value.value) {
                50 -> R.drawable.ic_05x
                100 -> R.drawable.ic_10x
                150 -> R.drawable.ic_15x
                else -> R.drawable.ic_20x
            }
            binding.speedIcon.setImageResource(icon)
        }

        is PlayerEvent.ArticleChanged -> {
            val event = value.event
            val article = event.article
            // The title falls back in order: a non-empty headline, then non-empty newspaper title
            // info text, then the article title. The !! calls are reached only after the
            // null-or-empty check has passed.
            binding.radioToolbarTitle.text = with(article) {
                when {
                    headline.isNotEmpty() -> headline
                    !newspaper?.getTitleInfo()?.text.isNullOrEmpty() -> newspaper!!.getTitleInfo()!!.text
                    else -> title
                }
            }

            // Tablets use the article's imageUrl, and other devices use its fallbackImageUrl.
            val url = when {
                DeviceInfo.isTablet(
                    fragment.requireContext()
                ) -> article.imageUrl

                else -> article.fallbackImageUrl
            }

            when {
                // With a valid URL, the masthead replaces the title while Glide loads the image,
                // and ToolbarResetAction puts the title back if loading fails. An invalid URL
                // shows the title at once.
                url.isUrlValid() -> with(binding.radioToolbarMasthead) {
                    show()
                    binding.radioToolbarTitle.hide()

                    val request = Glide.with(this)
                        .load(url)
                    val listener = ImageLoadListener<Drawable>()
                    listener.doOnFailure(ToolbarResetAction(fragment))
                    request.listener(listener).into(this)
                }

                else -> {
                    binding.radioToolbarTitle.show()
                    binding.radioToolbarMasthead.hide()
                }
            }

            // A slide event fills the switcher's next view, which showNext below brings in.
            // Without a slide, the current view is updated in place.
            val previewWindow = when {
                event.direction != NoSlide -> binding.articleSwitcher.nextView
                else -> binding.articleSwitcher.currentView
            }

            previewWindow?.findViewById<TextView>(R.id.article_preview_title)?.let {
                it.text = article.title
            }

            // The preview image is blanked and hidden, and the fragment keeps a reference to it,
            // or null when the chosen view has no such image.
            fragment.articlePreviewImage = previewWindow
                ?.findViewById<ImageView>(R.id.article_preview_image)
                ?.also {
                    it.setImageBitmap(null)
                    it.isVisible = false
                }

            fragment.preview?.let {
                it.showArticle(article)
                // The fog is updated only when the page preview drawable reports a positive
                // intrinsic height. A missing drawable or a height of 0 or -1 skips the update.
                it.pagePreview?.drawable
                    ?.run { intrinsicHeight }
                    ?.takeIf { variable -> variable > 0 }
                    ?.run { it.updateFog() }
            }

            if (event.direction != NoSlide) {
                with(event.direction) {
                    when {
                        // Horizontal slides load their animations through the fragment's activity,
                        // and vertical slides through the switcher's own context.
                        this == SlideLeft -> {
                            binding.articleSwitcher.setInAnimation(
                                fragment.activity,
                                R.anim.slide_left_in_750ms
                            )
                            binding.articleSwitcher.setOutAnimation(
                                fragment.activity,
                                R.anim.slide_left_out_750ms
                            )
                        }

                        this == SlideRight -> {
                            binding.articleSwitcher.setInAnimation(
                                fragment.activity,
                                R.anim.slide_right_in_750ms
                            )
                            binding.articleSwitcher.setOutAnimation(
                                fragment.activity,
                                R.anim.slide_right_out_750ms
                            )
                        }

                        this == SlideUp -> {
                            val v = binding.articleSwitcher.context
                            binding.articleSwitcher.setInAnimation(v, R.anim.slide_up_in)
                            binding.articleSwitcher.setOutAnimation(v, R.anim.slide_up_out)
                        }

                        this == SlideDown -> {
                            val v = binding.articleSwitcher.context
                            binding.articleSwitcher.setInAnimation(v, R.anim.slide_down_in)
                            binding.articleSwitcher.setOutAnimation(v, R.anim.slide_down_out)
                        }
                    }
                }

                // The animations must be set before showNext, which plays them while swapping to
                // the view filled above.
                binding.articleSwitcher.showNext()
            }

            // The dot pager falls back to position 0 when there is no playlist.
            binding.dotPager.setCurrentItem(fragment.viewModel.playlist?.currentPosition() ?: 0)
        }
    }
}
