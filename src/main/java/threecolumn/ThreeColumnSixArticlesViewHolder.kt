package threecolumn

import android.view.View
import app.ralraro.ui.CompositeArticlesViewHolder

/**
 * Three-column grid block: six articles.
 */
class ThreeColumnSixArticlesViewHolder(view: View) : CompositeArticlesViewHolder(view)
