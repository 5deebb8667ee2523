package app.cydenex

import android.content.Context
import ads.AdScreen
import app.config2.AppConfiguration
import com.evsanor.pressreader.android.core.ServiceManager
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The advertisements booked for the current service, by screen and position. The list comes with
 * the service's configuration (update); until then, and for services without ads, every lookup
 * finds nothing and the screens show no ads.
 */
class AdsRepository(
    val context: Context,
    val appConfiguration: AppConfiguration,
    val serviceManager: ServiceManager
) {
    private val advertisements = CopyOnWriteArrayList<Advertisement>()

    /** Replaces the booked advertisements. */
    fun update(items: List<Advertisement>) {
        advertisements.clear()
        advertisements.addAll(items)
    }

    /** The banner booked for the placement at the position, or null. */
    fun getBanner(placement: BannerPlacement, position: BannerPosition): Advertisement? =
        advertisements.firstOrNull { it is Advertisement.Banner && it.placement == placement && it.bannerPosition == position }

    fun findBanner(placement: BannerPlacement, position: BannerPosition): Advertisement? = getBanner(placement, position)

    /** The inline ads of a screen, in position order. */
    fun getPlacements(screen: AdScreen): List<AdPlacement?> =
        advertisements.filterIsInstance<AdPlacement>()
            .filter { it.placement == screen.placement && it.bannerPosition == BannerPosition.INLINE }
            .sortedBy { it.position }
}
