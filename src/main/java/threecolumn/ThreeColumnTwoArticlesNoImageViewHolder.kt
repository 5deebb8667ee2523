package threecolumn

import android.view.View
import app.ralraro.ui.CompositeArticlesViewHolder

/**
 * Three-column grid block: two articles no image.
 */
class ThreeColumnTwoArticlesNoImageViewHolder(view: View) : CompositeArticlesViewHolder(view, false)
