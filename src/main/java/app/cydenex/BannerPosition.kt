package app.cydenex

/** Where on its screen an advertisement shows. */
enum class BannerPosition {
    TOP,
    TOPFIXED,
    BOTTOM,
    INLINE,
    INTERSTITIAL;

    companion object {
        /** The value of the name, in any case; null for none. */
        @JvmStatic
        fun parse(name: String?): BannerPosition? = values().firstOrNull { it.name.equals(name, ignoreCase = true) }
    }
}
