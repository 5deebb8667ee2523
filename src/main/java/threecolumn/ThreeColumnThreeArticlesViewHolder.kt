package threecolumn

import android.view.View
import app.ralraro.ui.CompositeArticlesViewHolder

/**
 * Three-column grid block: three articles.
 */
class ThreeColumnThreeArticlesViewHolder(view: View) : CompositeArticlesViewHolder(view)
