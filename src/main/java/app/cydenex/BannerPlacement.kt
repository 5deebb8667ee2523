package app.cydenex

/** The screen an advertisement is placed on. */
enum class BannerPlacement {
    HOME,
    EXPLORE,
    DOWNLOADED,
    ORDER,
    ARTICLE,
    PAGE_0,
    PAGE_N1
}
