package app.cydenex

/**
 * An advertisement booked for a placement and position. position counts from 1 for inline ads
 * (after which paragraph); unitId names the ad unit of the ad network, url the target of a click.
 */
sealed class Advertisement(
    val placement: BannerPlacement,
    val bannerPosition: BannerPosition,
    val position: Int
) {
    /** A banner: an image or an ad-network unit, with its size in dp. */
    class Banner(
        placement: BannerPlacement,
        bannerPosition: BannerPosition,
        position: Int,
        val unitId: String?,
        val imageUrl: String?,
        val targetUrl: String?,
        val width: Int,
        val height: Int
    ) : Advertisement(placement, bannerPosition, position), cydenex.AdBanner.Ad

    /** A full-screen ad shown between screens. */
    class Interstitial(placement: BannerPlacement, val unitId: String?) :
        Advertisement(placement, BannerPosition.INTERSTITIAL, 0)
}

/** An ad placed inline in an article: a banner booked for the INLINE position. */
typealias AdPlacement = Advertisement.Banner
