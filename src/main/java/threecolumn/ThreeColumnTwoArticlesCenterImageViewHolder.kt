package threecolumn

import android.view.View
import app.ralraro.ui.CompositeArticlesViewHolder

/**
 * Three-column grid block: two articles center image.
 */
class ThreeColumnTwoArticlesCenterImageViewHolder(view: View) : CompositeArticlesViewHolder(view)
