package twocolumn

import android.view.View
import app.ralraro.ui.CompositeArticlesViewHolder

/**
 * Two-column grid block: three articles no image.
 */
class TwoColumnThreeArticlesNoImageViewHolder(view: View) : CompositeArticlesViewHolder(view, false)
