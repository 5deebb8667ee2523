package twocolumn

import android.view.View
import app.ralraro.ui.CompositeArticlesViewHolder

/**
 * Two-column grid block: three articles.
 */
class TwoColumnThreeArticlesViewHolder(view: View) : CompositeArticlesViewHolder(view)
