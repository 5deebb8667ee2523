/*
 * Fills a single text line that describes whatever ArticleItem is bound.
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
 * Debug row that prints what the bound item is: its type, id and title.
 */
class DebugStringBlockViewHolder(view: View) : ParallaxViewHolder<ArticleItem>(view) {

    val textView: TextView? = view.findViewById(R.id.text)

    override fun bind(
        service: Service,
        item: ArticleItem,
        listener: ArticleListener,
        imageLoader: ArticleImageLoader?,
        pageSelector: PageSelector,
        mode: ArticleViewMode
    ) {
        // Built from the item's class name, type and id, with the title in quotes only when it is
        // non-null. An ArticleGroup of type 201, id 7 and title News prints ArticleGroup type=201
        // id=7 "News".
        textView?.text = "${item.javaClass.simpleName} type=${item.type} id=${item.itemId}" +
                (item.title?.let { " \"$it\"" } ?: "")
    }
}
