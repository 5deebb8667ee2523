package fourcolumn

import android.view.View
import app.ralraro.ui.CompositeArticlesViewHolder

/**
 * Four-column grid block: three articles no image.
 */
class FourColumnThreeArticlesNoImageViewHolder(view: View) : CompositeArticlesViewHolder(view, false)
