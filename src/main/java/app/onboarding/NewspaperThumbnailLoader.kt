/*
 * Loads newspaper thumbnails lazily: loadThumbnail tags the view with the newspaper's hash and
 * waits for its next pre-draw, when the width is known. The listener then asks the renderer for a
 * bitmap sized to that width, and ThumbnailCallback drops the result if the view has been tagged
 * for another newspaper by then.
 */
package app.onboarding

import android.graphics.Bitmap
import android.view.View
import android.view.ViewTreeObserver
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import bitmaps.BitmapSizer
import thumbnails.ThumbnailRequest

class NewspaperThumbnailLoader {

    /**
     * With no renderer set, thumbnails are never requested.
     */
    var renderer: ThumbnailRenderer? = null
    fun loadThumbnail(view: View, newspaperInfo: NewspaperInfo, completion: (Bitmap) -> Unit) {
        val key = newspaperInfo.hashCode()
        view.setTag(key)
        view.getViewTreeObserver().addOnPreDrawListener(ThumbnailPreDrawListener(view, key, this, newspaperInfo, completion))
    }

    interface ThumbnailRenderer {
        fun render(request: ThumbnailRequest, completion: (Bitmap) -> Unit)
    }

    private class ThumbnailPreDrawListener(private val view: View, private val viewTag: Int, private val loader: NewspaperThumbnailLoader, private val info: NewspaperInfo, private val completion: (Bitmap) -> Unit) : ViewTreeObserver.OnPreDrawListener {

        override fun onPreDraw(): Boolean {
            // Removed first so each loadThumbnail call makes at most one request.
            view.getViewTreeObserver().removeOnPreDrawListener(this)
            // Skip views that were rebound to another newspaper meanwhile
            if (view.getTag() == viewTag) {
                var request = ThumbnailRequest(info)
                request.targetWidth = BitmapSizer.sizeFor(view.getWidth())
                request.highResolution = false

                var sr = info.hashCode()
                view.setTag(sr)

                loader.renderer?.render(request, ThumbnailCallback(view, sr, completion))
            }
            // Returning true lets the current frame draw.
            return true
        }
    }
}
