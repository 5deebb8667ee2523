/*
 * Runs after the phone card's summary view is laid out. It recomputes the summary's line budget
 * from the title's real line count and rebinds the summary. When the holder resizes its image, it
 * also sets the image container's height to cover the title, the summary and the footer. Bounds
 * are remembered in the shared titleLayoutState, so a layout pass with the same bounds as the last
 * one handled does no work and posts no LayoutRefreshRunnable.
 */
package app.ralraro.ui

import android.text.Layout
import android.text.StaticLayout
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ralraro.model.ArticleCardModel
import app.refresh.LayoutRefreshRunnable
import kotlin.jvm.internal.Ref

class TitleLayoutChangeListener(
    private val titleLayoutState: Ref.ObjectRef<RalraRoViewHolder.LayoutBounds>, private val holder: PhoneArticleViewHolder,
    private val articleCardView: ArticleCardModel
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View,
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
            left, top, right,
            bottom, oldLeft, oldTop, oldRight, oldBottom
        )

        if ((newValue == titleLayoutState.element)) {
            return
        }

        titleLayoutState.element = newValue

        val titleLines = holder.titleView.lineCount

        // The title's real line count replaces the estimate from bindCard. For example, 2 rendered
        // title lines leave 2 summary lines.
        holder.summaryView!!.maxLines =
            Math.max(0, 4 - titleLines)

        holder.bindSummary(holder.summaryView!!, articleCardView.article)

        if (holder.resizesImage) {
            val layout =
                StaticLayout(
                    holder.titleView.text, holder.titleView.paint, holder.textWidth,
                    Layout.Alignment.ALIGN_NORMAL, 1f, 1f, true
                )
            // The title is measured again at holder.textWidth, and only the lines allowed by its
            // maxLines are counted.
            val lineCount =
                Math.min(holder.titleView.maxLines, layout.lineCount)
            if (holder.footerView != null) {
                val layoutParams = holder.footerView!!.layoutParams as ViewGroup.MarginLayoutParams
                // The height is the bottom of the last counted title line plus the footer's height
                // and bottom margin. For example, a title ending at 120 pixels and a 40 pixel
                // footer with an 8 pixel margin give 168.
                var height = layout.getLineBottom(lineCount - 1) + layoutParams.height + layoutParams.bottomMargin
                val summaryView: TextView? = holder.summaryView
                if (summaryView != null && summaryView.text != null && summaryView.text.length > 0) {
                    val layout1 =
                        StaticLayout(
                            summaryView.text, summaryView.paint, holder.textWidth,
                            Layout.Alignment.ALIGN_NORMAL, 1f, 1f, true
                        )
                    // The summary adds the bottom of its last shown line, counted up to the
                    // smaller of its maxLines and its rendered line count, measured at the same
                    // textWidth as the title.
                    height += layout1.getLineBottom(Math.min(summaryView.maxLines, summaryView.lineCount) - 1)
                }
                if (holder.imageContainer != null && holder.imageContainer!!.layoutParams != null) {
                    holder.imageContainer!!.layoutParams.height = height
                }
            }
        }

        holder.titleView.postDelayed(LayoutRefreshRunnable(holder, 4), 1L)
    }
}
