package app.ralraro.ui

import android.view.View
import app.article.popup.ArticleViewMode
import app.feed.items.ArticleItem
import app.seltanix.render.PageSelector
import com.evsanor.pressreader.android.core.Service
import images.ArticleImageLoader
import listeners.ArticleListener

/**
 * Row for a block this version of the app cannot show; its layout stays empty.
 */
class UnsupportedBlockViewHolder(view: View) : ParallaxViewHolder<ArticleItem>(view) {

    override fun bind(
        service: Service,
        item: ArticleItem,
        listener: ArticleListener,
        imageLoader: ArticleImageLoader?,
        pageSelector: PageSelector,
        mode: ArticleViewMode
    ) {
    }
}
