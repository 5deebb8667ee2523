/*
 * Base row that binds an ArticleModel's title, which can open the article, and an optional
 * subtitle. bindHeader fills both, and bindTitle can be called on its own. recycle drops the
 * title's click, so a reused row does not open the previous article.
 */
package app.ralraro.ui

import android.view.View
import android.widget.TextView
import app.article.model.Article
import app.article.popup.ArticleViewMode
import app.feed.items.ArticleItem
import app.feed.items.ArticleModel
import app.seltanix.render.PageSelector
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.Service
import images.ArticleImageLoader
import listeners.ArticleListener

/**
 * Row that shows the title of an article model, and its subtitle when it has one.
 */
abstract class BaseArticleViewHolder(itemView: View) : ParallaxViewHolder<ArticleItem>(itemView) {

    /**
     * Falls back to the whole row when the layout has no separate content view.
     */
    val contentView: View = itemView.findViewById(R.id.content) ?: itemView
    val titleView: TextView = itemView.findViewById(R.id.title)
    val subtitleView: TextView = itemView.findViewById(R.id.subtitle)

    open fun bindHeader(
        service: Service,
        model: ArticleModel,
        listener: ArticleListener,
        articlePreviewLayoutManager: PageSelector,
        mode: ArticleViewMode
    ) {
        bindTitle(model.article, listener)
        val subtitle = model.subtitle
        subtitleView.text = subtitle
        // The text is set even when the subtitle is hidden, so a previous row's subtitle never
        // lingers. Null and empty both hide it.
        subtitleView.visibility = if (subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Shows the article's title. A title of an article with an id opens that article.
     */
    fun bindTitle(article: Article?, listener: ArticleListener) {
        titleView.text = article?.getCaptionLine(true)?.text
        // Only an article with a displayId opens on click. A null article gives empty title text
        // and no click.
        val opensArticle = article != null && article.displayId != null
        // Passing null clears any listener left from an earlier bind. The !! holds because
        // opensArticle has already checked article.
        titleView.setOnClickListener(if (opensArticle) View.OnClickListener { listener.handleArticleClickedEvent(article!!) } else null)
    }

    override fun recycle() {
        titleView.setOnClickListener(null)
    }
}
