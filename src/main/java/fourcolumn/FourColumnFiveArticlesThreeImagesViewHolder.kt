package fourcolumn

import android.view.View
import app.ralraro.ui.CompositeArticlesViewHolder

/**
 * Four-column grid block: five articles three images.
 */
class FourColumnFiveArticlesThreeImagesViewHolder(view: View) : CompositeArticlesViewHolder(view)
