package threecolumn

import android.view.View
import app.ralraro.ui.CompositeArticlesViewHolder

/**
 * Three-column grid block: three articles center image.
 */
class ThreeColumnThreeArticlesCenterImageViewHolder(view: View) : CompositeArticlesViewHolder(view)
