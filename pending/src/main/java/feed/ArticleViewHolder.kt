/*
 * Article card holder that first runs the base bind and then shows either the image container or a
 * separate description view, depending on the article's photo. It sizes its image area to the
 * row's inner width at a 3:2 width-to-height ratio.
 */
package feed


import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import article.ArticleImage
import app.ralraro.ui.RalraRoViewHolder
import app.article.popup.ArticleViewMode
import app.seltanix.render.PageSelector
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.Service
import callbacks.ArticleListener
import images.ArticleImageLoader
import models.ArticleCardModel

/**
 * A simple ViewHolder displaying an [ArticleCardModel]
 *
 */
class ArticleViewHolder(view: View) : RalraRoViewHolder(view) {
    /**
     * Looked up once in the constructor; it stays null if the layout has no description_ontop
     * view, and the visibility updates then skip it.
     */
    var descriptionView: TextView? = null
    init {
        descriptionView = view.findViewById(R.id.description_ontop)
    }

    @SuppressLint("MissingSuperCall")
    override fun updateViews() {
        // the base implementation is skipped on purpose
    }

    override fun createImageLayoutParams(index: Int, bestImage: ArticleImage): ViewGroup.LayoutParams {
        // Width inside the horizontal padding; e.g. a 1080 px row with 24 px padding on each side
        // gives 1032 px wide and 688 px high.
        val usableWidth = itemView.width - itemView.paddingLeft - itemView.paddingRight
        // Reuses the container's existing params and changes them in place; wrap-content params
        // are only used when the container or its params are missing.
        val layoutParams: ViewGroup.LayoutParams = (imageContainer?.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)).apply {
            width = usableWidth
            height = usableWidth * 2 / 3
        }
        return layoutParams
    }

    override fun bind(
        service: Service,
        model: ArticleCardModel,
        listener: ArticleListener,
        articleImageLoader: ArticleImageLoader?,
        articlePreviewLayoutManager: PageSelector,
        mode: ArticleViewMode
    ) {
        super.bind(service, model, listener, articleImageLoader, articlePreviewLayoutManager, mode)

        // hasPhotos is true only when the article has no photo; then the image container is hidden
        // and the description shown, otherwise the reverse.
        val hasPhotos = model.article.photo == null
        imageContainer?.visibility = if (!hasPhotos) View.VISIBLE else View.GONE
        descriptionView?.visibility = if (!hasPhotos) View.GONE else View.VISIBLE
    }

    /**
     * Also returns true while no model is bound, since the safe calls then yield null.
     */
    override fun isTextOnly(): Boolean = boundModel?.article?.photo == null

    companion object ArticleViewHolderCompanion



}
