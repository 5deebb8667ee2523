/*
 * Keeps the description's line limit in step with the title. On each changed layout it gives the
 * description whatever remains of a five-line budget, re-binds the description and posts a
 * follow-up runnable.
 */
package app.ralraro.ui

import android.view.View
import callbacks.HolderRunnable
import model.ArticleCardModel
import kotlin.math.max

class DescriptionLayoutListener constructor(
        var descriptionLayoutState: RalraRoViewHolder.LayoutBounds,
        val holder: SimilarArticleViewHolder,
        val articleCardView: ArticleCardModel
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
        val layoutState = RalraRoViewHolder.LayoutBounds(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)

        // Acts only when the bounds differ from the last ones seen, so repeated identical layout
        // passes do not re-bind.
        if (layoutState != descriptionLayoutState) {
            descriptionLayoutState = layoutState
            val textView = holder.descriptionView!!
            val lines = holder.titleView.lineCount
            // Title and description share five lines in total
            val maxLines = max(0, 5 - lines)
            textView.maxLines = maxLines
            holder.bindDescription(textView, articleCardView.article)
            holder.titleView.postDelayed(HolderRunnable(holder, 1), 1)
        }

    }
}
