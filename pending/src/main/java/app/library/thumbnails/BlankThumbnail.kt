/*
 * Thumbnail for an empty catalog item with every flag false; its bitmap is the unscaled source run
 * through processBitmap.
 */
package app.library.thumbnails

import android.graphics.Bitmap
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import disposables.DisposableGroup
import thumbnailbase.BaseThumbnailItem

class BlankThumbnail(subscription: DisposableGroup, baseUrl: String, index: Int, outerCount: Int) : BaseThumbnailItem(CatalogItem(), subscription, baseUrl, index, outerCount, false, false, false) {

    override fun createScaledThumbnail(source: Bitmap): Bitmap {
        // The region spans the whole source, so nothing is cropped or scaled.
        val bitmap: Bitmap = Bitmap.createBitmap(source, 0, 0, source.width, source.height)
        return processBitmap(bitmap)
    }
}
