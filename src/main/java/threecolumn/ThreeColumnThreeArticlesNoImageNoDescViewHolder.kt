package threecolumn

import android.view.View
import app.ralraro.ui.CompositeArticlesViewHolder

/**
 * Three-column grid block: three articles no image no desc.
 */
class ThreeColumnThreeArticlesNoImageNoDescViewHolder(view: View) : CompositeArticlesViewHolder(view, false)
