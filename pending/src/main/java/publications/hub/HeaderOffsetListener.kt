/*
 * Shifts the fragment's header sideways in proportion to how far the app bar has collapsed.
 */
package publications.hub

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

class HeaderOffsetListener(
    private val fragment: LoadingFragment
) : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val scrollRange = appBarLayout.totalScrollRange
        // A zero scroll range is skipped to avoid dividing by it; an offset of -50 over a range of
        // 200 gives 0.25 times headerTranslation.
        if (scrollRange != 0) {
            val transitionPercent = abs(verticalOffset.toFloat() / scrollRange)
            fragment.headerView?.translationX = transitionPercent * fragment.headerTranslation
        }
    }
}
