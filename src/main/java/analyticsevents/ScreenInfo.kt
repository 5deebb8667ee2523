package analyticsevents

/**
 * A screen as analytics names it, and its kind (1: article).
 */
data class ScreenInfo(val name: String, val type: Int)
