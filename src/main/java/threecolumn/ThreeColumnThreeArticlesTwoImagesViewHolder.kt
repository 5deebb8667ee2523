package threecolumn

import android.view.View
import app.ralraro.ui.CompositeArticlesViewHolder

/**
 * Three-column grid block: three articles two images.
 */
class ThreeColumnThreeArticlesTwoImagesViewHolder(view: View) : CompositeArticlesViewHolder(view)
