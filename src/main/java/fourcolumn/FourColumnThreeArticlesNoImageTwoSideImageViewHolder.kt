package fourcolumn

import android.view.View
import app.ralraro.ui.CompositeArticlesViewHolder

/**
 * Four-column grid block: three articles no image two side image.
 */
class FourColumnThreeArticlesNoImageTwoSideImageViewHolder(view: View) : CompositeArticlesViewHolder(view)
