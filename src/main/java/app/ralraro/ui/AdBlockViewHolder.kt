package app.ralraro.ui

import android.view.View
import app.article.popup.ArticleViewMode
import app.feed.items.ArticleItem
import app.seltanix.render.PageSelector
import com.evsanor.pressreader.android.core.Service
import images.ArticleImageLoader
import listeners.ArticleListener

/**
 * Advertisement slot of a feed. The app serves no ads, so the slot is shown collapsed.
 */
class AdBlockViewHolder(view: View) : ParallaxViewHolder<ArticleItem>(view) {

    override fun bind(
        service: Service,
        item: ArticleItem,
        listener: ArticleListener,
        imageLoader: ArticleImageLoader?,
        pageSelector: PageSelector,
        mode: ArticleViewMode
    ) {
        itemView.visibility = View.GONE
    }
}
