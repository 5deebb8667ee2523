/*
 * Binds an article title row. The state is always bound first through the base class. Only for a
 * TextArticleModel are the title text, the action view's visibility and its click listener set.
 */
package app.ralraro.ui

import android.view.View
import app.article.popup.ArticleViewMode
import app.ralraro.listener.ArticleListener
import app.ralraro.model.ArticleModel
import app.ralraro.model.TextArticleModel
import images.ArticleImageLoader
import app.seltanix.render.ArticlePreviewLayoutManager
import com.evsanor.pressreader.android.core.Service

class ArticleTitleViewHolder(itemView: View) : BaseArticleViewHolder(itemView) {
    override fun bind(
        service: Service,
        model: ArticleModel,
        listener: ArticleListener,
        articleImageLoader: ArticleImageLoader?,
        articlePreviewLayoutManager: ArticlePreviewLayoutManager,
        mode: ArticleViewMode
    ) {
        bindState(model.state, listener)
        if (model is TextArticleModel) {
            titleView.text = model.title

            // Hidden models use GONE rather than INVISIBLE, so the action view takes no space in
            // the row.
            actionView.visibility = if (model.hidden) View.GONE else View.VISIBLE

            // Each bind attaches a new ArticleClickListener that replaces the previous one, so a
            // recycled holder reports clicks for the model it now shows.
            actionView.setOnClickListener(
                ArticleClickListener(listener, model, this))
        }
    }

    companion object
}
