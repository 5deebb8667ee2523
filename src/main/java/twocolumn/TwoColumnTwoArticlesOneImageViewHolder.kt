package twocolumn

import android.view.View
import app.ralraro.ui.CompositeArticlesViewHolder

/**
 * Two-column grid block: two articles one image.
 */
class TwoColumnTwoArticlesOneImageViewHolder(view: View) : CompositeArticlesViewHolder(view)
