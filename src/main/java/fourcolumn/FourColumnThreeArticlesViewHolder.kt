package fourcolumn

import android.view.View
import app.ralraro.ui.CompositeArticlesViewHolder

/**
 * Four-column grid block: three articles.
 */
class FourColumnThreeArticlesViewHolder(view: View) : CompositeArticlesViewHolder(view)
