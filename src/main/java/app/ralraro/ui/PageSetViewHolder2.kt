/*
 * Binds a PublicationItem's title and makes the whole row open that publication by cid. recycle
 * removes the click.
 */
package app.ralraro.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.article.popup.ArticleViewMode
import app.feed.items.ArticleItem
import app.feed.items.PublicationItem
import app.seltanix.render.PageSelector
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import images.ArticleImageLoader
import listeners.ArticleListener

/**
 * A publication kept in a collection: its title; a click opens the newspaper.
 */
class PageSetViewHolder2(view: View) : ParallaxViewHolder<ArticleItem>(view) {

    val titleView: TextView? = view.findViewById(R.id.title)
    val imageView: ImageView? = view.findViewById(R.id.image)

    override fun bind(
        service: Service,
        item: ArticleItem,
        listener: ArticleListener,
        imageLoader: ArticleImageLoader?,
        pageSelector: PageSelector,
        mode: ArticleViewMode
    ) {
        val publication = (item as PublicationItem).publication
        titleView?.text = publication.title
        // The listener and publication captured here belong to this bind. Each click builds a new
        // NewspaperInfo that carries only the cid.
        itemView.setOnClickListener {
            listener.handleOpenNewspaperEvent(NewspaperInfo().apply { cid = publication.cid })
        }
    }

    /**
     * Clearing the click means a recycled row holds no reference to the old listener until it is
     * bound again.
     */
    override fun recycle() {
        itemView.setOnClickListener(null)
    }
}
