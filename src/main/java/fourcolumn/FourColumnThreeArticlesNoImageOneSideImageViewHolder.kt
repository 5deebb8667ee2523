package fourcolumn

import android.view.View
import app.ralraro.ui.CompositeArticlesViewHolder

/**
 * Four-column grid block: three articles no image one side image.
 */
class FourColumnThreeArticlesNoImageOneSideImageViewHolder(view: View) : CompositeArticlesViewHolder(view)
