package com.evsanor.pressreader.android.reading.seltanix.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.article.model.Article
import app.seltanix.render.ArticleTextStyler
import com.bumptech.glide.Glide
import display.DisplayUtils

/**
 * "Related stories" below an article: a card per related article with its picture and title. A
 * tap opens the article, a long press its menu.
 */
class RelatedStoriesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    interface Listener {
        fun onArticleMenu(article: Article)
        fun onArticleClick(article: Article, view: View)
    }

    init {
        orientation = VERTICAL
    }

    fun setArticles(articles: List<Article>?, maxImageWidth: Int, listener: Listener) {
        removeAllViews()
        val list = articles.orEmpty()
        visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        val padding = (16 * DisplayUtils.density).toInt()
        for (article in list) {
            val card = LinearLayout(context)
            card.orientation = VERTICAL
            card.setPadding(padding, padding / 2, padding, padding / 2)
            val image = article.leadImage ?: article.collectImages().firstOrNull()
            val url = image?.getUrl()
            if (url != null) {
                val picture = ImageView(context)
                picture.scaleType = ImageView.ScaleType.CENTER_CROP
                card.addView(picture, LayoutParams(maxImageWidth, maxImageWidth * 9 / 16))
                Glide.with(picture).load(url).into(picture)
            }
            val title = TextView(context)
            title.text = article.getCaptionLine(true)?.text ?: article.getTitle()
            ArticleTextStyler.INSTANCE.applyBoldStyle(title)
            card.addView(title)
            card.setOnClickListener { listener.onArticleClick(article, it) }
            card.setOnLongClickListener {
                listener.onArticleMenu(article)
                true
            }
            addView(card)
        }
    }
}
