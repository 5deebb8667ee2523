/*
 * Binds a feed section header through the base title binding. For section header models, it also
 * restyles the cell: the content parent wraps its height, the title and description take header
 * font sizes, the description is shown with empty text, and the subtitle is hidden.
 */
package app.ralraro.ui

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.Service
import images.ArticleImageLoader
import app.feed.items.ArticleItem
import app.feed.items.ArticleModel
import app.feed.items.SectionHeaderModel
import listeners.ArticleListener
import app.article.popup.ArticleViewMode
import app.seltanix.render.PageSelector

class SectionHeaderViewHolder(itemView: View) : BaseArticleViewHolder(itemView) {

    val headerView: View = itemView

    override fun bind(
        service: Service,
        model: ArticleItem,
        listener: ArticleListener,
        imageLoader: ArticleImageLoader?,
        articlePreviewLayoutManager: PageSelector,
        mode: ArticleViewMode
    ) {
        // Throws ClassCastException unless the item is an ArticleModel.
        bindHeader(service, model as ArticleModel, listener, articlePreviewLayoutManager, mode)
    }

    override fun bindHeader(
        service: Service,
        model: ArticleModel,
        listener: ArticleListener,
        articlePreviewLayoutManager: PageSelector,
        mode: ArticleViewMode
    ) {
        bindTitle(model.article, listener)

        // Other models only get their title bound. The height, font size and visibility changes
        // below apply only to SectionHeaderModel, and nothing here reverts them when another model
        // is bound later.
        if (model is SectionHeaderModel) {
            // The content view's parent must be a View with layout params already set, or the cast
            // or the params access throws.
            val parent = contentView.parent
            (parent as View).layoutParams.height =
                ViewGroup.LayoutParams.WRAP_CONTENT

            // The nullable lookup lets a layout without a description view skip every description
            // step.
            val description = headerView.findViewById<TextView?>(R.id.description)
            // Sizes are set in pixels because Resources.getDimension already returns pixels; a DP
            // or SP unit here would scale them a second time.
            titleView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                headerView.context.resources.getDimension(R.dimen.section_header_font_large)
            )
            description?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                headerView.context.resources.getDimension(R.dimen.section_header_font_subtitle)
            )
            // Clearing the text before showing the view keeps any text from an earlier bind from
            // staying visible.
            description?.text = null

            description?.isVisible = true
            subtitleView.isVisible = false
        }
    }
}
