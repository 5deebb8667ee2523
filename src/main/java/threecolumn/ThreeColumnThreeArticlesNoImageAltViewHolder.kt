package threecolumn

import android.view.View
import app.ralraro.ui.CompositeArticlesViewHolder

/**
 * Three-column grid block: three articles no image alt.
 */
class ThreeColumnThreeArticlesNoImageAltViewHolder(view: View) : CompositeArticlesViewHolder(view, false)
