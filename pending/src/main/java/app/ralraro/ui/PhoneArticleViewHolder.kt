/*
 * Lays out a phone article card whose title and summary share four lines beside an image
 * container. bindCard measures the width left for text, lets the base class bind, then measures
 * the caption with a StaticLayout to split the four lines between title and summary. It then adds
 * a TitleLayoutChangeListener to the summary, which repeats the split after real layout and
 * resizes the image container. It also adds a TitleDetachListener, which removes that listener
 * when the summary leaves the window. textWidth, resizesImage and layoutListener are read by those
 * listeners.
 */
package app.ralraro.ui

import android.text.Layout
import android.text.StaticLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.article.model.ArticleImage
import app.article.popup.ArticleViewMode
import app.ralraro.listener.ArticleListener
import app.ralraro.model.ArticleCardModel
import images.ArticleImageLoader
import app.seltanix.render.ArticlePreviewLayoutManager
import app.seltanix.render.ArticleTextStyler
import com.evsanor.globe2go.android.R
import kotlin.jvm.internal.Ref

class PhoneArticleViewHolder private constructor(view: View) : RalraRoViewHolder(view) {
    // Makes the image container as tall as the title, summary and footer
    val resizesImage = true
    // Width left for the title and summary beside the image
    var textWidth = 0
    /**
     * Holds the most recently created layout listener so that TitleDetachListener can remove that
     * exact instance from the summary view.
     */
    var layoutListener: TitleLayoutChangeListener? = null

    override fun showsImage(): Boolean {
        return false
    }

    override fun showsCaption(): Boolean {
        return false
    }

    override fun showsFooter(): Boolean {
        return false
    }

    /**
     * Returns the container's current params unchanged and ignores both containerSize and
     * bestImage.
     */
    public override fun getImageLayoutParams(
        containerSize: Int, bestImage: ArticleImage
    ): ViewGroup.LayoutParams? {
        return imageContainer?.layoutParams
    }

    override fun unbind() {
        super.unbind()

        // Puts the bold title style back after the base unbind has run.
        ArticleTextStyler.applyBoldStyle(titleView)
    }

    override fun bindCard(
        articleCardView: ArticleCardModel,
        listener: ArticleListener,
        imageLoader: ArticleImageLoader?,
        articlePreviewLayoutManager: ArticlePreviewLayoutManager,
        mode: ArticleViewMode
    ) {
        val imageContainer = imageContainer
        if (imageContainer != null) {
            val parent = imageContainer.parent as ViewGroup
            val marginLayoutParams = parent.layoutParams as ViewGroup.MarginLayoutParams
            val margins = imageContainer.layoutParams as ViewGroup.MarginLayoutParams
            // Example: a card width of 360, an image container width of 100, a parent left margin
            // of 12 and a horizontal margin of 16 on each side give 360 − 100 − 12 − 32 = 216
            // pixels.
            textWidth = (articleCardView.width - margins.width
                - marginLayoutParams.leftMargin
                - itemView.resources.getDimensionPixelOffset(R.dimen.feed_horizontal_margin) * 2)
            // A card narrower than the image plus its margins would give a negative width, and
            // StaticLayout rejects negative widths, so the value is clamped to 0.
            if (textWidth < 0) {
                textWidth = 0
            }
        }
        super.bindCard(articleCardView, listener, imageLoader, articlePreviewLayoutManager, mode)

        val bestArticle = articleCardView.article
        val caption = bestArticle.getCaptionLine(true)

        // A missing caption becomes an empty title, which StaticLayout still counts as one line.
        val title = (caption?.text) ?: ""

        val titleEllipsize = 4
        val layout =
            StaticLayout(
                title as CharSequence?, titleView.paint, textWidth,
                Layout.Alignment.ALIGN_NORMAL, 1f, 1f, true
            )
        // A caption that wraps to 3 lines at textWidth gives the title 3 lines and the summary 4 −
        // 3 = 1. A 6-line caption gives the title 4 lines and the summary 0.
        val lineCount = Math.min(titleEllipsize, layout.lineCount)
        titleView.maxLines = lineCount

        val summaryView: TextView? = summaryView
        if (summaryView != null) {
            summaryView.maxLines = Math.max(0, titleEllipsize - layout.lineCount)
            summaryView.visibility = View.VISIBLE
            ArticleTextStyler.applyBodyStyle(summaryView)
            bindSummary(summaryView, bestArticle)

            // Each bind creates a fresh bounds holder, so the new listener's first layout pass is
            // never skipped as a repeat of an earlier card's bounds.
            val titleLayoutState = Ref.ObjectRef<RalraRoViewHolder.LayoutBounds>()
            titleLayoutState.element = RalraRoViewHolder.LayoutBounds()
            layoutListener =
                TitleLayoutChangeListener(titleLayoutState, this, articleCardView)
            summaryView.addOnLayoutChangeListener(layoutListener)
            summaryView.addOnAttachStateChangeListener(TitleDetachListener(this))
        }
    }

    companion object {
        /**
         * Inflates with attachToRoot false, so the caller adds the view to its parent.
         */
        fun create(parent: ViewGroup?): PhoneArticleViewHolder {
            val view = LayoutInflater.from(parent?.context)
                .inflate(R.layout.search_phone_article, parent, false)
            return PhoneArticleViewHolder(view!!)
        }
    }
}
