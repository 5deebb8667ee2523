package fourcolumn

import android.view.View
import app.ralraro.ui.CompositeArticlesViewHolder

/**
 * Four-column grid block: three articles one image side.
 */
class FourColumnThreeArticlesOneImageSideViewHolder(view: View) : CompositeArticlesViewHolder(view)
