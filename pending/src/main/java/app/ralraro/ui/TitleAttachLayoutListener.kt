/*
 * Reacts to layout changes on a SimilarArticleViewHolder view by dividing five lines between title
 * and summary, using the title's real line count. The bounds kept in the shared titleLayoutState
 * let a pass with identical bounds return early. After each new layout, the summary is restyled
 * and rebound, the holder's descriptionLayoutListener is added to it, the title is capped, and an
 * ArticleLayoutRunnable is posted on the title one millisecond later.
 */
package app.ralraro.ui

import android.view.View
import android.widget.TextView
import app.ralraro.model.ArticleCardModel
import app.seltanix.render.ArticleTextStyler
import app.relayout.ArticleLayoutRunnable
import kotlin.jvm.internal.Ref

class TitleAttachLayoutListener(
    private val titleLayoutState: Ref.ObjectRef<RalraRoViewHolder.LayoutBounds>,
    private val holder: app.ralraro.ui.SimilarArticleViewHolder,
    private val articleCardView: ArticleCardModel
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        val newValue = RalraRoViewHolder.LayoutBounds(
            left, top, right, bottom,
            oldLeft, oldTop, oldRight, oldBottom
        )

        if ((newValue == titleLayoutState.element)) {
            return
        }

        titleLayoutState.element = newValue

        val summaryView: TextView? = holder.summaryView
        if (summaryView != null) {
            // A 3-line title leaves 5 − 3 = 2 summary lines. A title of 5 or more lines leaves 0,
            // but the summary is still set to VISIBLE.
            summaryView.maxLines = Math.max(0, 5 - holder.titleView.lineCount)
            summaryView.visibility = View.VISIBLE
            ArticleTextStyler.applyBodyStyle(summaryView)
            holder.bindSummary(summaryView, articleCardView.article)
            summaryView.addOnLayoutChangeListener(holder.descriptionLayoutListener)
        }

        holder.titleView.maxLines = Math.min(5, holder.titleView.lineCount)
        holder.titleView.postDelayed(ArticleLayoutRunnable(holder, 1), 1L)
    }
}
