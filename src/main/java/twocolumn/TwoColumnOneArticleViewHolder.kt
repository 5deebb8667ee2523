package twocolumn

import android.view.View
import app.ralraro.ui.CompositeArticlesViewHolder

/**
 * Two-column grid block: one article.
 */
class TwoColumnOneArticleViewHolder(view: View) : CompositeArticlesViewHolder(view)
