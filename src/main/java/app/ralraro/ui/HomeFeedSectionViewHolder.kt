/*
 * Binds an item's title and subtitle straight from the ArticleItem. Both views are optional in the
 * layout.
 */
package app.ralraro.ui

import android.view.View
import android.widget.TextView
import app.article.popup.ArticleViewMode
import app.feed.items.ArticleItem
import app.seltanix.render.PageSelector
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.Service
import images.ArticleImageLoader
import listeners.ArticleListener

/**
 * Title row of a home-feed section, with the section's subtitle when it has one.
 */
class HomeFeedSectionViewHolder(view: View) : ParallaxViewHolder<ArticleItem>(view) {

    val titleView: TextView? = view.findViewById(R.id.title)
    val subtitleView: TextView? = view.findViewById(R.id.subtitle)

    override fun bind(
        service: Service,
        item: ArticleItem,
        listener: ArticleListener,
        imageLoader: ArticleImageLoader?,
        pageSelector: PageSelector,
        mode: ArticleViewMode
    ) {
        titleView?.text = item.title
        val subtitle = item.subtitle
        subtitleView?.text = subtitle
        // Null or empty hides the subtitle. The text is still set first, so a recycled row drops
        // its old subtitle.
        subtitleView?.visibility = if (subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
