package com.evsanor.pressreader.android.reading.seltanix.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import app.article.model.Article
import com.bumptech.glide.Glide
import images.ArticleImageLoader

/**
 * The page an article is on, shown small beside the text view of an issue, with the article's
 * area marked. Moving to another page slides the new page in from the side the reader moves to.
 */
class AnimatedPagePreview @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val page = ImageView(context)
    private var article: Article? = null
    private var pdfDocumentController: ArticleImageLoader? = null
    private val markPaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
        color = Color.rgb(0, 120, 215)
    }

    init {
        page.scaleType = ImageView.ScaleType.FIT_CENTER
        page.adjustViewBounds = true
        addView(page, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        setWillNotDraw(false)
    }

    /** Renders pages of a downloaded issue (PDF issues) instead of loading them by address. */
    fun setPdfDocumentController(controller: ArticleImageLoader?) {
        pdfDocumentController = controller
    }

    /**
     * Shows the page of [article] from [imageUrl]. While scrolling, the page slides in from the
     * right when moving to a later page ([isNextPage]), from the left otherwise.
     */
    fun show(article: Article, imageUrl: String?, isNextPage: Boolean, isScrolling: Boolean) {
        val samePage = this.article?.cover?.pageNumber == article.cover?.pageNumber
        this.article = article
        if (!samePage && !imageUrl.isNullOrEmpty()) {
            Glide.with(page).load(imageUrl).into(page)
        }
        if (isScrolling && !samePage) {
            page.translationX = if (isNextPage) width.toFloat() else -width.toFloat()
            page.animate().translationX(0f).setDuration(250L).start()
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val shown = article ?: return
        val bounds: Rect = shown.getBounds(true) ?: return
        val pageSize = shown.cover?.bounds ?: return
        if (pageSize.width <= 0 || pageSize.height <= 0) return
        val scale = Math.min(width.toFloat() / pageSize.width, height.toFloat() / pageSize.height)
        val left = (width - pageSize.width * scale) / 2
        val top = (height - pageSize.height * scale) / 2
        canvas.drawRect(left + bounds.left * scale, top + bounds.top * scale,
            left + bounds.right * scale, top + bounds.bottom * scale, markPaint)
    }
}
