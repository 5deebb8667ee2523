package twocolumn

import android.view.View
import app.ralraro.ui.CompositeArticlesViewHolder

/**
 * Two-column grid block: four articles.
 */
class TwoColumnFourArticlesViewHolder(view: View) : CompositeArticlesViewHolder(view)
