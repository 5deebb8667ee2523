package fourcolumn

import android.view.View
import app.ralraro.ui.CompositeArticlesViewHolder

/**
 * Four-column grid block: three articles center two side.
 */
class FourColumnThreeArticlesCenterTwoSideViewHolder(view: View) : CompositeArticlesViewHolder(view)
