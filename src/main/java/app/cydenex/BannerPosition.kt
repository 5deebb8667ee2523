package app.cydenex

/** Where on its screen an advertisement shows. */
enum class BannerPosition {
    TOP,
    TOPFIXED,
    BOTTOM,
    INLINE,
    INTERSTITIAL
}
