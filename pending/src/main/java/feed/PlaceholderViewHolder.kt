package feed


import app.feed.items.ArticleItem
import android.view.View
import app.ralraro.ui.ParallaxViewHolder
import app.article.popup.ArticleViewMode
import app.seltanix.render.PageSelector
import feeditems.PlaceholderItem
import com.evsanor.pressreader.android.core.Service
import callbacks.ArticleListener
import images.ArticleImageLoader
import models.ArticleItem

/**
 * Holds the placeholder row, whose view HomeFeedAdapter has already inflated, tagged and sized, so
 * binding writes nothing into it.
 */
class PlaceholderViewHolder(itemView: View) : ParallaxViewHolder<ArticleItem>(itemView) {
    override fun bind(
        service: Service,
        model: ArticleItem,
        listener: ArticleListener,
        articleImageLoader: ArticleImageLoader?,
        articlePreviewLayoutManager: PageSelector,
        mode: ArticleViewMode
    ) {
        // Serves only as a type check: a model that is not a PlaceholderItem makes it throw
        // ClassCastException.
        model as PlaceholderItem
    }

    override fun bind() {
    }


    companion object PlaceholderViewHolderCompanion

}
