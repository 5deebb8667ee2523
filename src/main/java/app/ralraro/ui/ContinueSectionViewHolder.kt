/*
 * Binds a HomeFeedSectionContinue item: its title goes into the row and, when the item carries a
 * section, a click passes that section to the listener.
 */
package app.ralraro.ui

import android.view.View
import android.widget.TextView
import app.article.popup.ArticleViewMode
import app.feed.items.ArticleItem
import app.feed.items.HomefeedSectionContinue
import app.seltanix.render.PageSelector
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.Service
import images.ArticleImageLoader
import listeners.ArticleListener

/**
 * "More from this section" row; a click opens the section.
 */
class ContinueSectionViewHolder(view: View) : ParallaxViewHolder<ArticleItem>(view) {

    val titleView: TextView? = view.findViewById(R.id.title)

    override fun bind(
        service: Service,
        item: ArticleItem,
        listener: ArticleListener,
        imageLoader: ArticleImageLoader?,
        pageSelector: PageSelector,
        mode: ArticleViewMode
    ) {
        val section = (item as HomefeedSectionContinue).section
        titleView?.text = item.title
        // With no section the click is cleared, so a reused row cannot open an earlier item's
        // section.
        itemView.setOnClickListener(if (section != null) View.OnClickListener { listener.handleSectionClick(section) } else null)
    }

    override fun recycle() {
        itemView.setOnClickListener(null)
    }
}
