/*
 * Thumbnail for a publication document: the base item gets a catalog item built from the document,
 * and the document's thumbnail image supplies the preview. A tap logs the constructor status and
 * title to analytics and then opens the document. The download overlay starts, stops or opens it
 * depending on download status.
 */
package app.library.thumbnails

import app.newspaper.actions.BaseActivity
import app.analytics.AnalyticsTracker
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import app.ixdarix.NewspaperOpenHelper
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.publications.model.Document
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress
import app.ui.ImageUrlBuilder
import disposables.DisposableGroup
import app.di2.ServiceLocator
import sizing.ImageSizer
import thumbnailbase.BaseThumbnailItem
import urls.UrlUtils

class DocumentThumbnail(subscription: DisposableGroup, baseUrl: String, catalogIndex: Int, outerIndex: Int, val document: Document, val status: Int) : BaseThumbnailItem(CatalogItem.create(document), subscription, baseUrl, catalogIndex, outerIndex, false, false, false) {

    val analyticsTracker: AnalyticsTracker = ServiceLocator.get().analyticsTracker
    val imageLoader = ImageUrlBuilder()

    override fun createScaledThumbnail(source: Bitmap): Bitmap {
        // Example: width 200 gives nonScaledWidth 140; 200 < 140 is false, so the bitmap is scaled
        // to the item's own width and height.
        val nonScaledWidth: Int = (width * 0.7).toInt()
        val isSmallImage = width < nonScaledWidth
        // This local shadows the width property, which is why the next line reaches the property
        // as this.width.
        val width = if (isSmallImage) nonScaledWidth else width
        val height: Int = if (isSmallImage) (height.toFloat() * nonScaledWidth / this.width).toInt() else height
        val bitmap = Bitmap.createScaledBitmap(source, width, height, false)
        return processBitmap(bitmap)
    }


    override fun createDownloadOverlay(): DownloadOverlay {
        // Statuses other than Downloading and Cloud open a new Document keyed by the catalog
        // item's cid, with the other fields copied from document.
        return DownloadOverlay(newspaper, compositeDisposable, null) { _, _, state ->
            when (state.status) {
                NewspaperDownloadProgress.Status.Downloading -> {
                    state.item?.startDownload()
                }
                NewspaperDownloadProgress.Status.Cloud -> {
                    state.item?.stopDownload()
                }
                else -> {
                    NewspaperOpenHelper.forDocument(Document(newspaper.cid, document.title, document.language, document.readingDirection, document.ownerId, document.thumbnail, document.formats)).open(false)
                }
            }
        }
    }

    override fun loadPreview(): Any? {
        // ImageSizer rounds the width into size flags; when splitUrl returns null, the preview is
        // null.
        val pair = imageLoader.splitUrl(baseUrl + document.thumbnail?.imageId, ImageUrlBuilder.UrlParameters(identifier = newspaper.cid, sizeFlags = ImageSizer.roundWidth(width))) ?: return null
        return UrlUtils.imageModel(pair.first, pair.second)
    }


    override fun onItemClick(context: Context, view: View, filterUnsupported: Boolean) {
        // The context must be both an Activity and a BaseActivity, or the casts throw.
        analyticsTracker.trackDocumentOpened(context as Activity, status, document.title)
        NewspaperOpenHelper.openDocument(context as BaseActivity, document)
    }

}
