/*
 * Thumbnail for a given newspaper that forwards the my-copies and preview flags to the base item,
 * with the other flag fixed to false.
 */
package app.library.thumbnails

import android.graphics.Bitmap
import common.Newspaper
import disposables.DisposableGroup
import thumbnailbase.BaseThumbnailItem

class CopyThumbnail(newspaper: Newspaper, subscription: DisposableGroup, baseUrl: String, index: Int, outerCount: Int, isInMyCopies: Boolean, isPreview: Boolean) : BaseThumbnailItem(newspaper, subscription, baseUrl, index, outerCount, isInMyCopies, false, isPreview) {

    override fun createScaledThumbnail(source: Bitmap): Bitmap {
        // A full-bounds copy, so processBitmap receives the source at its own size.
        val bitmap: Bitmap = Bitmap.createBitmap(source, 0, 0, source.width, source.height)
        return processBitmap(bitmap)
    }
}
