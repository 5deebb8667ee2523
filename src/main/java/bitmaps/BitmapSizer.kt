package bitmaps

/**
 * Snaps requested image widths to a fixed ladder of sizes, so that nearby requests share one URL
 * and one cached bitmap. A width above the ladder is kept as it is.
 */
object BitmapSizer {

    private val widths = intArrayOf(60, 80, 100, 120, 140, 160, 200, 240, 300, 360, 400, 480, 600,
            720, 800, 960, 1080, 1200, 1440, 1600, 2048)

    /** The smallest ladder width that is at least [width]. */
    @JvmStatic
    fun alignWidth(width: Int): Int {
        for (w in widths) {
            if (w >= width) return w
        }
        return width
    }

    @JvmStatic
    fun sizeFor(width: Int): Int = alignWidth(width)

    @JvmStatic
    fun fitWidth(width: Int): Int = alignWidth(width)

    @JvmStatic
    fun ofWidth(width: Int): Int = alignWidth(width)

    @JvmStatic
    fun fit(width: Int): Int = alignWidth(width)
}
