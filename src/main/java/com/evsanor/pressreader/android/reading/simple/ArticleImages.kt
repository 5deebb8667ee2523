package com.evsanor.pressreader.android.reading.simple

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import app.article.model.Article2
import app.library3.MyLibraryItem
import com.bumptech.glide.Glide
import display.DisplayUtils
import io.reactivex.disposables.CompositeDisposable

/**
 * The strip of an article's other pictures, below its text. A tap on a picture goes to the
 * listener (which opens the gallery).
 */
class ArticleImages(context: Context, attrs: AttributeSet?) : HorizontalScrollView(context, attrs) {

    interface Listener {
        fun onImageClick(image: Article2)
    }

    private val row = LinearLayout(context)
    private var listener: Listener? = null

    /** Work of the strip, cleared when the article view is released. */
    val disposables = CompositeDisposable()

    init {
        row.orientation = LinearLayout.HORIZONTAL
        addView(row)
        visibility = View.GONE
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * Shows [images] except [current] (already shown at the top), each [maxWidth] wide at most
     * and scaled to the strip's height.
     */
    fun load(images: List<Article2>?, current: Article2?, localIssue: MyLibraryItem?, maxWidth: Int) {
        row.removeAllViews()
        val shown = images?.filter { it != current && it.getUrl() != null }.orEmpty()
        visibility = if (shown.isEmpty()) View.GONE else View.VISIBLE
        val height = (160 * DisplayUtils.density).toInt()
        val gap = (8 * DisplayUtils.density).toInt()
        for (image in shown) {
            val view = ImageView(context)
            view.scaleType = ImageView.ScaleType.CENTER_CROP
            val size = image.layoutRect
            val width = if (size != null && size.height > 0) {
                Math.min(maxWidth, height * size.width / size.height)
            } else height
            row.addView(view, LinearLayout.LayoutParams(width, height).apply { marginEnd = gap })
            view.setOnClickListener { listener?.onImageClick(image) }
            Glide.with(view).load(image.getUrl()).into(view)
        }
    }
}
