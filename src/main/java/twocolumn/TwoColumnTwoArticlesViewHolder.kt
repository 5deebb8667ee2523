package twocolumn

import android.view.View
import app.ralraro.ui.CompositeArticlesViewHolder

/**
 * Two-column grid block: two articles.
 */
class TwoColumnTwoArticlesViewHolder(view: View) : CompositeArticlesViewHolder(view)
