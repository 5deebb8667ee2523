package app.ui.listeners

import android.view.View
import listeners.ArticleListener

/**
 * Buttons of the recommended-articles card; kind says which. Kind 4: the card of a reader who has
 * already chosen some interests ("half empty"), which opens the recommendations to complete them.
 */
class RecommendedActionListener(private val listener: ArticleListener, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            4 -> listener.openRecommended(true)
            else -> listener.openRecommended(false)
        }
    }
}
