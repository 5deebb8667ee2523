/*
 * Section header row whose generic bind casts the item to SectionHeaderModel and binds its title
 * with the listener. For RssSectionItem models it also shows or hides the menu icon.
 */
package feed


import app.feed.items.ArticleItem
import android.view.View
import app.ralraro.ui.BaseArticleViewHolder
import app.article.popup.ArticleViewMode
import app.seltanix.render.PageSelector
import feeditems.RssSectionItem
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.Service
import callbacks.ArticleListener
import images.ArticleImageLoader
import models.ArticleItem
import models.SectionHeaderModel

class RssSectionViewHolder(itemView: View) : BaseArticleViewHolder(itemView) {
    override fun bindArticle(
        service: Service,
        model: SectionHeaderModel,
        listener: ArticleListener,
        articlePreviewLayoutManager: PageSelector,
        mode: ArticleViewMode
    ) {
        bindHeader(model.title, listener)
        if (model is RssSectionItem)
            updateIcon(model.hideIcon)
    }


    fun updateIcon(hideIcon: Boolean?) {
        // Only an explicit true hides the icon by passing resource 0; false or null shows
        // ic_menu_24dp.
        setIcon(if (hideIcon == true) 0 else R.drawable.ic_menu_24dp)
    }

    override fun bind(
        service: Service,
        model: ArticleItem,
        listener: ArticleListener,
        articleImageLoader: ArticleImageLoader?,
        articlePreviewLayoutManager: PageSelector,
        mode: ArticleViewMode
    ) {
        // Items that are not SectionHeaderModel make this cast throw.
        bindArticle(service, model as SectionHeaderModel, listener, articlePreviewLayoutManager, mode)
    }


    companion object RssSectionViewHolderCompanion

}
