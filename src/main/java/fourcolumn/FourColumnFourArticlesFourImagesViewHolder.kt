package fourcolumn

import android.view.View
import app.ralraro.ui.CompositeArticlesViewHolder

/**
 * Four-column grid block: four articles four images.
 */
class FourColumnFourArticlesFourImagesViewHolder(view: View) : CompositeArticlesViewHolder(view)
