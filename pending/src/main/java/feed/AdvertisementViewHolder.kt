/*
 * Row holder that shows an advertisement. Each bind empties the row's view group and adds a new
 * view that the AdvertisementFramework builds from the model's content, so a recycled row never
 * keeps an earlier ad.
 */
package feed


import android.view.View
import android.view.ViewGroup
import app.ralraro.ui.ParallaxViewHolder
import app.article.popup.ArticleViewMode
import app.seltanix.render.PageSelector
import com.evsanor.pressreader.android.core.Service
import callbacks.ArticleListener
import images.ArticleImageLoader
import advertisement.AdvertisementFramework
import models.AdvertisementModel
import models.ArticleItem

class AdvertisementViewHolder(val itemView2: View, val advertisementViewBuilder: AdvertisementFramework) : ParallaxViewHolder<ArticleItem>(itemView2) {
    override fun bind(
        service: Service,
        model: ArticleItem,
        listener: ArticleListener,
        articleImageLoader: ArticleImageLoader?,
        articlePreviewLayoutManager: PageSelector,
        mode: ArticleViewMode
    ) {
        // The model must be an AdvertisementModel; any other ArticleItem makes this cast throw.
        val ad = model as AdvertisementModel
        (itemView2 as ViewGroup).removeAllViews()
        itemView2.addView(advertisementViewBuilder.build(itemView2.context, ad.content))
    }

    /**
     * The no-argument bind leaves the row as it is.
     */
    override fun bind() {
    }


    companion object AdvertisementViewHolderCompanion

}
