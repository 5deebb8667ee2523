package feeds

import android.content.res.Configuration
import display.DisplayUtils

/**
 * The layout of article feeds for this display, set at start: tablets (large screens, or a
 * smallest width of 600dp and more) show feeds in two columns, phones in one.
 */
object FeedConfigurator {

    @JvmStatic
    var isTablet: Boolean = false
        private set

    @JvmStatic
    var columns: Int = 1
        private set

    @JvmStatic
    fun configure(display: DisplayUtils?) {
        isTablet = DisplayUtils.screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE || DisplayUtils.smallestWidthDp >= 600
        columns = if (isTablet) 2 else 1
    }
}
