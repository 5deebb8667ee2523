/*
 * Binds a text-only summary card whose title and summary share four lines across the card width
 * minus a fixed padding. After the base bind, the caption is measured with a StaticLayout. The
 * title keeps up to four lines and the summary gets only the lines that remain, and it is hidden
 * when none remain. Unbinding puts the bold title style back.
 */
package app.ralraro.ui

import android.text.Layout
import android.text.StaticLayout
import android.view.View
import app.article.popup.ArticleViewMode
import app.ralraro.listener.ArticleListener
import app.ralraro.model.ArticleCardModel
import display.DisplayUtils
import images.ArticleImageLoader
import app.seltanix.render.ArticlePreviewLayoutManager
import app.seltanix.render.ArticleTextStyler

class SummaryArticleViewHolder private constructor(view: View) : RalraRoViewHolder(view) {
    override fun showsImage(): Boolean {
        return false
    }

    public override fun unbind() {
        super.unbind()

        ArticleTextStyler.applyBoldStyle(titleView)
    }

    override fun bindCard(
        articleCardView: ArticleCardModel,
        listener: ArticleListener,
        imageLoader: ArticleImageLoader?,
        articlePreviewLayoutManager: ArticlePreviewLayoutManager,
        mode: ArticleViewMode
    ) {
        super.bindCard(articleCardView, listener, imageLoader, articlePreviewLayoutManager, mode)

        val bestArticle = articleCardView.article
        // DEFAULT_PADDING is in dp and is scaled by screen density. For example, at density 2 a
        // 400 pixel card gives 400 − 64 = 336 pixels of text width.
        val width = articleCardView.width - (DEFAULT_PADDING * DisplayUtils.density).toInt()
        // When the card is no wider than the padding, the method returns early and leaves the
        // title and summary as the base bind left them.
        if (width <= 0) {
            return
        }

        val title = if (bestArticle.getCaptionLine(true) != null) bestArticle.getCaptionLine(true).text else ""

        val layout = StaticLayout(
                title as CharSequence?, titleView.paint, width,
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true
            )
        val lineCount = Math.min(4, layout.lineCount)
        titleView.maxLines = lineCount

        val summaryView = summaryView
        if (summaryView != null) {
            // The summary only gets the lines the title leaves free
            val summaryEllipsize = Math.max(0, 4 - layout.lineCount)
            // For example, a 2-line title leaves 2 summary lines. A title of 4 or more lines hides
            // the summary and also sets its text to null.
            summaryView.visibility = if (summaryEllipsize <=
                0
            ) View.GONE else View.VISIBLE
            summaryView.maxLines = summaryEllipsize
            ArticleTextStyler.applyDefaultBodyStyle(summaryView)
            summaryView.text = if (summaryEllipsize > 0) 
                bestArticle.summary else null
        }
    }

    companion object {
        private const val DEFAULT_PADDING = 2 * 16
    }
}
