/*
 * A vertical onboarding cell built in code: a cover of fixed height above a centred title of at
 * most two lines, with padding and background set once in init.
 */
package com.evsanor.pressreader.android.onboarding

import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evsanor.globe2go.android.R
import display.DisplayUtils

/**
 * One publication of the onboarding picker: its cover and its title. A chosen publication shows
 * selected (an orange frame).
 */
class PublicationCell(context: Context) : LinearLayout(context) {

    val cover = ImageView(context)
    val title = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // Density-scaled padding: at density 2.0, 8 * 2.0 gives 16 px on every side.
        val padding = (8 * DisplayUtils.density).toInt()
        setPadding(padding, padding, padding, padding)
        setBackgroundResource(R.drawable.onboarding_publication_cell_bg)
        cover.scaleType = ImageView.ScaleType.FIT_CENTER
        cover.adjustViewBounds = true
        title.gravity = Gravity.CENTER
        title.maxLines = 2
        // The cover row is 120 dp tall whatever the bitmap; FIT_CENTER scales the image inside it.
        addView(cover, LayoutParams(LayoutParams.MATCH_PARENT, (120 * DisplayUtils.density).toInt()))
        addView(title, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * A null bitmap leaves the cover empty.
     */
    fun setCover(bitmap: Bitmap?) {
        cover.setImageBitmap(bitmap)
    }
}
