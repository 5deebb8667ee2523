package ads

import app.cydenex.BannerPlacement

/** A screen that can carry advertisements, with the placement its ads are booked for. */
enum class AdScreen(val placement: BannerPlacement) {
    HOME(BannerPlacement.HOME),
    EXPLORE(BannerPlacement.EXPLORE),
    LIBRARY(BannerPlacement.DOWNLOADED),
    ORDER(BannerPlacement.ORDER),
    ARTICLE(BannerPlacement.ARTICLE)
}
