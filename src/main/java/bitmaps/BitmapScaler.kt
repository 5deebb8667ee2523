package bitmaps

import android.graphics.Bitmap

/**
 * Shrinks bitmaps to fit a box, keeping their proportions.
 */
object BitmapScaler {
    /** [bitmap] scaled down to fit [maxWidth] x [maxHeight]; a bitmap that fits is returned as is. */
    @JvmStatic
    fun scale(bitmap: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap {
        if (maxWidth <= 0 || maxHeight <= 0 || (bitmap.width <= maxWidth && bitmap.height <= maxHeight)) {
            return bitmap
        }
        val ratio = Math.min(maxWidth.toFloat() / bitmap.width, maxHeight.toFloat() / bitmap.height)
        val width = Math.max(1, (bitmap.width * ratio).toInt())
        val height = Math.max(1, (bitmap.height * ratio).toInt())
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }
}
