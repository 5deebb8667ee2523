package fourcolumn

import android.view.View
import app.ralraro.ui.CompositeArticlesViewHolder

/**
 * Four-column grid block: three articles center two side one row.
 */
class FourColumnThreeArticlesCenterTwoSideOneRowViewHolder(view: View) : CompositeArticlesViewHolder(view)
