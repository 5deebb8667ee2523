package fourcolumn

import android.view.View
import app.ralraro.ui.CompositeArticlesViewHolder

/**
 * Four-column grid block: eight articles.
 */
class FourColumnEightArticlesViewHolder(view: View) : CompositeArticlesViewHolder(view)
