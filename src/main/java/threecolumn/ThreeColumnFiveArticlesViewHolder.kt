package threecolumn

import android.view.View
import app.ralraro.ui.CompositeArticlesViewHolder

/**
 * Three-column grid block: five articles.
 */
class ThreeColumnFiveArticlesViewHolder(view: View) : CompositeArticlesViewHolder(view)
