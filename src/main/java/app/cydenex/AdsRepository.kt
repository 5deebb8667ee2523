package app.cydenex

import android.content.Context
import ads.AdScreen
import app.api.ApiRequest
import app.config2.AppConfiguration
import app.logging.ErrorLogger
import app.reader.toolbar.LoginEvent
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import events.EventBus
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The advertisements booked for the current service, by screen and position. The service lists
 * its ad units (get-ad-units) at the start and at each sign-in; until they arrive, and for
 * services without ads, every lookup finds nothing and the screens show no ads.
 */
class AdsRepository(
    val context: Context,
    val appConfiguration: AppConfiguration,
    val serviceManager: ServiceManager
) {
    private val advertisements = CopyOnWriteArrayList<Advertisement>()
    private var loading: Disposable? = null

    init {
        serviceManager.currentService?.let { load(it) }
        EventBus.listen(LoginEvent::class.java).subscribe({ load(it.service) }, { ErrorLogger.log(it) })
    }

    /** Fetches the service's ad units in the background and keeps them as its bookings. */
    fun load(service: Service) {
        loading?.dispose()
        loading = Single.fromCallable { fetch(service) }.subscribeOn(Schedulers.io())
            .subscribe({ update(it) }, { ErrorLogger.log(it) })
    }

    /** One ad-unit element per unit: placement, position, unitId, and inlinePosition for inline ads. */
    private fun fetch(service: Service): List<Advertisement> {
        val request = ApiRequest("get-ad-units", false)
        val units = ArrayList<Advertisement>()
        request.root.getChild("ad-unit").setStartElementListener { attributes ->
            // A unit for a screen or position the app does not know is left out.
            val placement = BannerPlacement.parse(attributes.getValue("placement")) ?: return@setStartElementListener
            val position = BannerPosition.parse(attributes.getValue("position")) ?: return@setStartElementListener
            units.add(Advertisement.Banner(placement, position, attributes.getValue("inlinePosition")?.toInt() ?: 0,
                attributes.getValue("unitId"), null, null, 0, 0))
        }
        request.execute(service, null)
        return units
    }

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
