package twocolumn

import android.view.View
import app.ralraro.ui.CompositeArticlesViewHolder

/**
 * Two-column grid block: three articles two small images.
 */
class TwoColumnThreeArticlesTwoSmallImagesViewHolder(view: View) : CompositeArticlesViewHolder(view)
