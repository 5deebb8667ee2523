package twocolumn

import android.view.View
import app.ralraro.ui.CompositeArticlesViewHolder

/**
 * Two-column grid block: one article right image.
 */
class TwoColumnOneArticleRightImageViewHolder(view: View) : CompositeArticlesViewHolder(view)
