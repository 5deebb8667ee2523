package twocolumn

import android.view.View
import app.ralraro.ui.CompositeArticlesViewHolder

/**
 * Two-column grid block: four articles large small.
 */
class TwoColumnFourArticlesLargeSmallViewHolder(view: View) : CompositeArticlesViewHolder(view)
