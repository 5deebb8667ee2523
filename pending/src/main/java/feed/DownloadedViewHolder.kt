/*
 * Row holder that wraps a DownloadedView. On bind it casts the feed item to VmModelItem and passes
 * that item's vmModel to the view. The no-argument bind does nothing.
 */
package feed


import app.feed.items.ArticleItem
import app.ralraro.ui.ParallaxViewHolder
import app.article.popup.ArticleViewMode
import app.seltanix.render.PageSelector
import app.britevel.VmModelItem
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.oem.publications.view.DownloadedView
import callbacks.ArticleListener
import images.ArticleImageLoader
import models.ArticleItem

class DownloadedViewHolder(itemView: DownloadedView) : ParallaxViewHolder<ArticleItem>(itemView) {
    override fun bind(
        service: Service,
        model: ArticleItem,
        listener: ArticleListener,
        articleImageLoader: ArticleImageLoader?,
        articlePreviewLayoutManager: PageSelector,
        mode: ArticleViewMode
    ) {
        // Any model that is not a VmModelItem makes this cast throw.
        val item = model as VmModelItem
        (itemView as DownloadedView).bind(item.vmModel)
    }

    override fun bind() {
    }
}
