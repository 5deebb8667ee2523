package fourcolumn

import android.view.View
import app.ralraro.ui.CompositeArticlesViewHolder

/**
 * Four-column grid block: four articles no images.
 */
class FourColumnFourArticlesNoImagesViewHolder(view: View) : CompositeArticlesViewHolder(view, false)
