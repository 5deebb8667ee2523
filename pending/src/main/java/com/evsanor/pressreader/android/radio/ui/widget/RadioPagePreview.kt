/*
 * Shows one page image for the article's page and draws a fog bitmap over it that darkens
 * everything except the current article's rounded area. showArticle picks one image source: a
 * local document through PdfPageLoadTask, a URL through UrlImageTask, or layer bitmaps read from
 * the pages file. The first two sources call updateFog when the image arrives. layout, imageLoader
 * and document must be set before showArticle runs. pageIndex and highlightRect persist between
 * calls, so a repeated page is skipped and the fog can animate from the previous rectangle.
 */
package com.evsanor.pressreader.android.radio.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Region
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.animation2.FogRevealEvaluator
import app.library3.LibraryItem
import app.ui.NetworkUtils
import com.evsanor.globe2go.android.R
import articles.Article
import articles.IssueLayout
import app.logging.ErrorLogger
import imaging.BitmapSizer
import documents.ArticleImageLoader
import java.util.Locale
import imageloader.PageBitmapLoader
import imageloader.PdfPageLoadTask
import imageloader.TaskRunner
import imageloader.UrlImageTask
import kotlin.math.ceil

/**
 * A UI widget to render a preview of the current page with current article.
 */
open class RadioPagePreview(
    context: Context
) : FrameLayout(context, null) {
    var document: LibraryItem? = null
    var layout: IssueLayout? = null
    var imageLoader: ArticleImageLoader? = null
    /**
     * -1 matches no page, so the first showArticle always loads.
     */
    private var pageIndex = -1
    /**
     * Cleared on a page change, so the next updateFog shows the fog at once instead of animating
     * it.
     */
    private var highlightRect: RectF? = null

    var pagePreview: ImageView
    var pagePreviewFog: ImageView
    private var fogAnimator: ValueAnimator? = null
    var fogBitmap: Bitmap? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.radio_page_preview, this)
        pagePreview = findViewById(R.id.page_preview)
        pagePreviewFog = findViewById(R.id.page_preview_fog)
    }

    open fun showArticle(article: Article) {
        // pageIndex is already updated when the early returns below are taken, so retrying the
        // same page later does nothing.
        if (article.page == pageIndex) return

        pageIndex = article.page
        highlightRect = null
        pagePreviewFog.setImageBitmap(null)
        pagePreview.setImageBitmap(null)

        val pageSize = layout?.pageSizes?.get(pageIndex) ?: return
        val aspectRatio = pageSize.width.toFloat() / pageSize.height
        if (imageLoader?.hasDocument(pageIndex) == true) {
            val task = PdfPageLoadTask(
                imageLoader?.getDocument(pageIndex),
                pagePreview, document,
                pageIndex,
                (aspectRatio * pagePreview.height).toInt(),
                { updateFog() }
            )
            TaskRunner.queue().enqueue(task)
        } else if (NetworkUtils.notifyIfStateChanged()) {
            val layout = layout ?: return
            val height = pagePreview.height
            val size =
                when {
                    // For example, height 800 and aspect 0.75 give 600 > 500, so fit(640) is used.
                    // Height 1200 and aspect 0.4 give 480, so the 1000 cap applies.
                    height * aspectRatio > 500f -> BitmapSizer.fit((480f / aspectRatio).toInt())
                    height > 1000 -> BitmapSizer.fit(1000)
                    else -> BitmapSizer.fit(height)
                }
            // urlFormat receives the size first, then the page index.
            val url = String.format(Locale.US, layout.urlFormat, size, pageIndex)
            TaskRunner.queue().enqueue(
                UrlImageTask(
                    pagePreview, url,
                    { updateFog() }
                )
            )
        } else {
            // Draws all page layers on top of each other into a single bitmap
            fun combineBitmaps(bitmaps: Array<Bitmap?>?): Bitmap? {
                // Returns null when the array is null or its first layer is null. The output takes
                // the first layer's size, and later layers are drawn unscaled at the origin.
                val firstBitmap = bitmaps?.firstOrNull()
                if (bitmaps == null || firstBitmap == null) {
                    return null
                }
                val combinedBitmap = Bitmap.createBitmap(
                    firstBitmap.width, firstBitmap.height, firstBitmap.config
                )

                val canvas = Canvas(combinedBitmap)
                bitmaps.forEach { bitmap ->
                    if (bitmap != null) {
                        canvas.drawBitmap(bitmap, Matrix(), null)
                    }
                }

                return combinedBitmap
            }

            // This branch never calls updateFog.
            val item = document ?: return
            pagePreview.setImageBitmap(
                combineBitmaps(
                    PageBitmapLoader.load(
                        item.getPagesFile(),
                        pageIndex
                    )
                )
            )
            pagePreview.visibility = View.VISIBLE
        }
    }

    open fun updateFog() {
        val layout = this.layout ?: return
        // The highlight follows the layout's current section and page, not the article passed to
        // showArticle.
        val area = layout.findArticle(layout.currentSection, layout.currentPage)?.area ?: return
        val pageSize = layout.pageSizes[pageIndex]
        val scale = pagePreview.height / pageSize.height.toDouble()
        // The scale is zero before the view has a height.
        if (scale <= 0) return

        // For example, a 1000×1400 page in a 700 px tall view gives a scale of 0.5 and a 500×700
        // fog bitmap.
        val fogWidth = ceil(pageSize.width * scale).toInt()
        val fogHeight = ceil(pageSize.height * scale).toInt()
        // The bitmap is reused while its size matches and reallocated only when the size changes.
        if (fogBitmap?.width != fogWidth || fogBitmap?.height != fogHeight) {
            try {
                fogBitmap = Bitmap.createBitmap(fogWidth, fogHeight, Bitmap.Config.ARGB_8888)
            } catch (e: Throwable) {
                ErrorLogger.log(e)
                pagePreviewFog.setImageBitmap(null)
                return
            }
        }
        val fogBitmap = fogBitmap ?: return

        // The previous rectangle is kept as the start point of the animation.
        val oldRect = highlightRect
        highlightRect = area.scaleRect(scale.toFloat())

        val path = Path()
        highlightRect?.let { path.addRoundRect(it, 4f, 4f, Path.Direction.CW) }

        // Dim everything except the rounded article area
        val canvas = Canvas(fogBitmap)
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        // Both clip calls exclude the rounded path, so the dark fill covers only the area outside
        // it.
        if (Build.VERSION.SDK_INT >= 26) {
            canvas.clipOutPath(path)
        } else {
            canvas.clipPath(path, Region.Op.XOR)
        }
        canvas.drawARGB(0x88, 0, 0, 0)

        // Any running animation is cancelled so it cannot overwrite the new fog.
        fogAnimator?.cancel()
        // After a page change the fog is set directly; otherwise FogRevealEvaluator animates from
        // the old rectangle to the new one over 750 ms.
        if (oldRect == null) {
            pagePreviewFog.setImageBitmap(fogBitmap)
        } else {
            fogAnimator = ValueAnimator.ofObject(
                FogRevealEvaluator(pagePreviewFog, fogBitmap),
                oldRect, highlightRect
            ).setDuration(750).also { it.start() }
        }
    }
}
