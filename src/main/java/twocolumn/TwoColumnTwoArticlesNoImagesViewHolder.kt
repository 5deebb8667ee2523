package twocolumn

import android.view.View
import app.ralraro.ui.CompositeArticlesViewHolder

/**
 * Two-column grid block: two articles no images.
 */
class TwoColumnTwoArticlesNoImagesViewHolder(view: View) : CompositeArticlesViewHolder(view, false)
