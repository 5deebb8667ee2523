package fourcolumn

import android.view.View
import app.ralraro.ui.CompositeArticlesViewHolder

/**
 * Four-column grid block: four articles no images alt.
 */
class FourColumnFourArticlesNoImagesAltViewHolder(view: View) : CompositeArticlesViewHolder(view, false)
