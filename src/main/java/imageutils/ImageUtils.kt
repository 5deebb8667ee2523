package imageutils

import android.graphics.Bitmap
import android.net.Uri
import app.article.model.Article2
import display.DisplayUtils

/**
 * Addresses and densities of article pictures.
 */
object ImageUtils {
    /**
     * The address of [image] asked for [width] pixels wide; with [scale] the width is given to
     * the image server, else the picture comes at its own size.
     */
    @JvmStatic
    fun getImageUrl(image: Article2, width: Int, scale: Boolean): String? {
        val url = image.getUrl() ?: return null
        if (!scale || width <= 0) return url
        return Uri.parse(url).buildUpon().appendQueryParameter("width", width.toString()).build().toString()
    }

    /** Marks [bitmap] as drawn for the screen's density, so it shows at its size in dp. */
    @JvmStatic
    fun applyDensity(bitmap: Bitmap) {
        bitmap.density = (DisplayUtils.density * 160).toInt()
    }
}
