package threecolumn

import android.view.View
import app.ralraro.ui.CompositeArticlesViewHolder

/**
 * Three-column grid block: two articles left image.
 */
class ThreeColumnTwoArticlesLeftImageViewHolder(view: View) : CompositeArticlesViewHolder(view)
