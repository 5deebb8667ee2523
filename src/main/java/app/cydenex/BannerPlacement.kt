package app.cydenex

/** The screen an advertisement is placed on. */
enum class BannerPlacement {
    HOME,
    EXPLORE,
    DOWNLOADED,
    ORDER,
    ARTICLE,
    PAGE_0,
    PAGE_N1;

    companion object {
        /** The value of the name, in any case; null for none. */
        @JvmStatic
        fun parse(name: String?): BannerPlacement? = values().firstOrNull { it.name.equals(name, ignoreCase = true) }
    }
}
