package app.ralraro.ui

import android.view.View
import app.article.popup.ArticleViewMode
import app.feed.items.ArticleItem
import app.seltanix.render.PageSelector
import com.evsanor.pressreader.android.core.Service
import images.ArticleImageLoader
import listeners.ArticleListener

/**
 * Loading row of a feed (full screen, end of list or manual); its layout only shows progress.
 */
class LoadingViewHolder(view: View) : ParallaxViewHolder<ArticleItem>(view) {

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
