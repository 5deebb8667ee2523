package fourcolumn

import android.view.View
import app.ralraro.ui.CompositeArticlesViewHolder

/**
 * Four-column grid block: three articles no image two column.
 */
class FourColumnThreeArticlesNoImageTwoColumnViewHolder(view: View) : CompositeArticlesViewHolder(view, false)
