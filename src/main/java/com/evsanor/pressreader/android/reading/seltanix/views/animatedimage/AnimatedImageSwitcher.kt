package com.evsanor.pressreader.android.reading.seltanix.views.animatedimage

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * Two stacked pictures: a new picture set with [setDrawableAnimated] fades in over the old one,
 * which then becomes the background; [setDrawable] swaps it at once.
 */
class AnimatedImageSwitcher @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val background = ImageView(context)
    private val foreground = ImageView(context)

    init {
        background.scaleType = ImageView.ScaleType.CENTER_CROP
        foreground.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(background, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(foreground, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun getBackgroundImage(): ImageView = background

    fun getForegroundImage(): ImageView = foreground

    fun setDrawable(drawable: Drawable?) {
        foreground.animate().cancel()
        foreground.alpha = 1f
        foreground.setImageDrawable(drawable)
        background.setImageDrawable(null)
    }

    fun setDrawableAnimated(drawable: Drawable?) {
        foreground.animate().cancel()
        background.setImageDrawable(foreground.drawable)
        foreground.alpha = 0f
        foreground.setImageDrawable(drawable)
        foreground.animate().alpha(1f).setDuration(FADE_MILLIS).withEndAction {
            background.setImageDrawable(null)
        }.start()
    }

    private companion object {
        const val FADE_MILLIS = 300L
    }
}
