package threecolumn

import android.view.View
import app.ralraro.ui.CompositeArticlesViewHolder

/**
 * Three-column grid block: three articles no image.
 */
class ThreeColumnThreeArticlesNoImageViewHolder(view: View) : CompositeArticlesViewHolder(view, false)
