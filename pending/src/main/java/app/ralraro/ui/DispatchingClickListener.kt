/*
 * One click listener class serves two kinds of item, chosen by type. Type 0 sends an article click
 * to an ArticleListener. Any other value binds a NewspaperItem using the ThumbnailView's context.
 */
package app.ralraro.ui

import android.view.View
import app.article.model.Article
import app.ralraro.listener.ArticleListener
import app.library.thumbnails.NewspaperItem
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView

class DispatchingClickListener(
    private val panelGateway: Any,
    private val navRouter: Any,
    private val type: Int
) : View.OnClickListener {
    /**
     * Both fields are typed Any and cast only at click time, so the objects given to the
     * constructor must match the type value.
     */
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                (panelGateway as ArticleListener).onArticleClick(navRouter as Article, v)
            }
            else -> {
                (panelGateway as NewspaperItem).bind((navRouter as ThumbnailView).context, v!!, false)
            }
        }
    }
}
