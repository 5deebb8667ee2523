package fourcolumn

import android.view.View
import app.ralraro.ui.CompositeArticlesViewHolder

/**
 * Four-column grid block: six articles no images.
 */
class FourColumnSixArticlesNoImagesViewHolder(view: View) : CompositeArticlesViewHolder(view, false)
