package threecolumn

import android.view.View
import app.ralraro.ui.CompositeArticlesViewHolder

/**
 * Three-column grid block: one article.
 */
class ThreeColumnOneArticleViewHolder(view: View) : CompositeArticlesViewHolder(view)
