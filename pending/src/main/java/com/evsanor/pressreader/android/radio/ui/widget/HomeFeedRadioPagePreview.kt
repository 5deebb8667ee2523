/*
 * Loads an article thumbnail from a URL built from the article and covers it with a uniform
 * translucent black layer, with no highlighted area. showArticle clears both image views and
 * queues a UrlImageTask whose callback redraws the fog only when layout is set. updateFog
 * allocates a new fog bitmap on every call at the preview's current size.
 */
package com.evsanor.pressreader.android.radio.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import articles.Article
import imageloader.TaskRunner
import imageloader.UrlImageTask
import app.logging.ErrorLogger
import thumbnails.ArticleThumbnailRequest
import app.ui.ImageUrlBuilder

class HomeFeedRadioPagePreview(
    context: Context
) : RadioPagePreview(context) {
    override fun showArticle(article: Article) {
        pagePreviewFog.setImageBitmap(null)
        pagePreview.setImageBitmap(null)
        val model = article.model
        val url =
            if (model != null && model.issue != null)
                // The URL is built only when the article has a model with an issue; otherwise the
                // task receives a null URL.
                ImageUrlBuilder().buildUrl(ArticleThumbnailRequest(article))
            else null
        TaskRunner.queue().enqueue(UrlImageTask(pagePreview, url, {
            layout?.let { updateFog() }
        }))
    }

    override fun updateFog() {
        try {
            // The previous fog bitmap is recycled before it is replaced. Unlike the base class,
            // the bitmap is not reused when its size is unchanged.
            fogBitmap?.recycle()
            // If the view has no size yet, bitmap creation fails; the catch logs the error and
            // clears the fog.
            fogBitmap = Bitmap.createBitmap(
                pagePreview.width, pagePreview.height,
                Bitmap.Config.ARGB_8888
            )
        } catch (e: Throwable) {
            ErrorLogger.log(e)
            pagePreviewFog.setImageBitmap(null)
            return
        }
        val fogBitmap = fogBitmap ?: return

        // Dim the whole preview uniformly
        val canvas = Canvas(fogBitmap)
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        canvas.drawARGB(0x88, 0, 0, 0)

        pagePreviewFog.setImageBitmap(fogBitmap)
    }
}
