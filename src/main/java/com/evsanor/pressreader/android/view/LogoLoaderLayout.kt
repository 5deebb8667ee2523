package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.evsanor.globe2go.android.R
import display.DisplayUtils

/**
 * The overlay a page shows while its content is still downloading: the app logo with an
 * indeterminate spinner ([progressBar]) and a horizontal bar for the download progress
 * ([progressBar2]).
 */
class LogoLoaderLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val logo = ImageView(context)
    val progressBar = ProgressBar(context)
    val progressBar2 = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)

    init {
        val size = (96 * DisplayUtils.density).toInt()
        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        column.gravity = Gravity.CENTER_HORIZONTAL
        logo.setImageResource(R.drawable.logo_toolbar)
        logo.scaleType = ImageView.ScaleType.FIT_CENTER
        column.addView(logo, LinearLayout.LayoutParams(size, size))
        column.addView(progressBar, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        column.addView(progressBar2, LinearLayout.LayoutParams(size, LayoutParams.WRAP_CONTENT))
        addView(column, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setLogoVisibility(visibility: Int) {
        logo.visibility = visibility
    }

    /** The overlay's width, or the logo size before the first layout. */
    fun getLogoWidth(): Int = if (width > 0) width else (96 * DisplayUtils.density).toInt()
}
