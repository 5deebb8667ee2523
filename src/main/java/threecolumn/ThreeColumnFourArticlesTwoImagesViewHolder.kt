package threecolumn

import android.view.View
import app.ralraro.ui.CompositeArticlesViewHolder

/**
 * Three-column grid block: four articles two images.
 */
class ThreeColumnFourArticlesTwoImagesViewHolder(view: View) : CompositeArticlesViewHolder(view)
