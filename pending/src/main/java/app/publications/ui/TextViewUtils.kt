/*
 * Helpers that put a publication title into a TextView. One enlarges the font when the title fits
 * a maximum width. The other shows an icon loaded by Glide from a URL, falling back to the text
 * when there is no URL or the load fails.
 */
package app.publications.ui

import android.graphics.Paint
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.widget.TextView
import app.display.ScreenInfo
import app.imaging.ImageTarget
import app.transitions.ImageTransition
import app.util.isUrl
import com.bumptech.glide.Glide
import com.evsanor.globe2go.android.R

/**
 * Set text to [TextView], make font large, if title is not too long.
 */
internal fun TextView.setTitleWithFit(title: String) {
    // Large font size in pixels. A copy of the view's paint measures the title at this size, so
    // the view itself is not changed.
    val titleMaxWidth = resources.getDimension(R.dimen.publication_details_masthead_large_font)
    val textPaint = Paint(paint).apply {
        textSize = titleMaxWidth
    }
    val maxWidth = resources.getDimension(R.dimen.publication_details_masthead_max_width)
    // For example, a title that measures 280 px at the large size against a 300 px maximum gets
    // the large size. At 320 px the view keeps whatever size it already has.
    if (textPaint.measureText(title) < maxWidth) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, titleMaxWidth)
    }
    text = title
}

/**
 * Set image or text to [TextView]
 */
fun TextView.setIconAndTitle(iconUrl: String?, title: String) {
    // A null or non-URL icon skips loading and shows the text title.
    if (iconUrl.isUrl()) {

        val target = object : ImageTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: ImageTransition<in Bitmap>?) {
                setCompoundDrawablesWithIntrinsicBounds(
                    BitmapDrawable(context.resources, resource),
                    null,
                    null,
                    null
                )
                // The padding is 8 dp in pixels, so at density 2.0 it comes to 16 px.
                compoundDrawablePadding = (8 * ScreenInfo.density).toInt()
                // Once the icon shows, the title text is cleared.
                setTitleWithFit("")
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                setTitleWithFit(title)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                // Do nothing
            }
        }

        Glide.with(context)
            .asBitmap()
            .load(iconUrl)
            .into(target)

    } else {
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        setTitleWithFit(title)
    }
}
