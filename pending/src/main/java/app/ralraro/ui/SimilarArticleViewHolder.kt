/*
 * Binds an article as a compact, non-wide, non-expandable similar-article row with its own
 * background and a bold title. Each bind builds fresh layout listeners and hooks the title's
 * layout changes and detach cleanup. It also caps the title at five lines, the same budget the
 * description listener shares between title and description.
 */
package app.ralraro.ui

import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import com.evsanor.globe2go.android.R
import articles.ArticleImage
import listeners.ArticleListener
import images.ArticleImageLoader
import app.seltanix.render.ArticleTextStyler
import app.seltanix.render.PageSelector
import app.article.popup.ArticleViewMode
import model.ArticleCardModel
import kotlin.jvm.internal.Ref

class SimilarArticleViewHolder(view: View) : RalraRoViewHolder(view) {

    /**
     * Set on every bindArticle; DetachCleanupListener reads it, so it must not be read before the
     * first bind.
     */
    lateinit var textLayoutListener: TitleAttachLayoutListener

    /**
     * Stays null when the layout has no description view.
     */
    var descriptionLayoutListener: DescriptionLayoutListener? = null

    override fun setupViews() {
        super.setupViews()

        ArticleTextStyler.applyBoldStyle(titleView)
    }

    override fun bindArticle(
            articleCardView: ArticleCardModel,
            listener: ArticleListener,
            imageLoader: ArticleImageLoader?,
            articlePreviewLayoutManager: PageSelector,
            mode: ArticleViewMode
    ) {
        super.bindArticle(articleCardView, listener, imageLoader, articlePreviewLayoutManager, mode)
        backgroundView?.apply {
            background = ResourcesCompat.getDrawable(
                    itemView.resources, R.drawable.search_results_article_similar_background, null)
        }

        // The title listener receives its starting bounds inside a mutable Ref box rather than as
        // a plain value.
        val layoutState = Ref.ObjectRef<LayoutBounds>()
        layoutState.element = LayoutBounds()
        textLayoutListener = TitleAttachLayoutListener(layoutState, this, articleCardView)
        if (descriptionView != null) {
            val descriptionLayoutState = LayoutBounds()
            descriptionLayoutListener = DescriptionLayoutListener(descriptionLayoutState, this, articleCardView)
        }

        titleView.addOnAttachStateChangeListener(DetachCleanupListener(this))
        titleView.addOnLayoutChangeListener(textLayoutListener)
        titleView.maxLines = 5
    }

    override fun imageLayoutParams(index: Int, bestImage: ArticleImage): ViewGroup.LayoutParams? {
        // Reuses the container's current layout params, whatever the index or image.
        return imageContainer?.layoutParams
    }

    override fun isCompactLayout(): Boolean {
        return true
    }

    override fun isWideLayout(): Boolean {
        return false
    }

    override fun isExpandable(): Boolean {
        return false
    }

    companion object
}
