package fourcolumn

import android.view.View
import app.ralraro.ui.CompositeArticlesViewHolder

/**
 * Four-column grid block: four articles two images.
 */
class FourColumnFourArticlesTwoImagesViewHolder(view: View) : CompositeArticlesViewHolder(view)
