package threecolumn

import android.view.View
import app.ralraro.ui.CompositeArticlesViewHolder

/**
 * Three-column grid block: two articles right image.
 */
class ThreeColumnTwoArticlesRightImageViewHolder(view: View) : CompositeArticlesViewHolder(view)
