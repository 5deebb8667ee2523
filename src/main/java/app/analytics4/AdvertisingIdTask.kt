/*
 * Reads the Google advertising id and the limit-ad-tracking flag and gives both to the owner's
 * braze instance.
 */
package app.analytics4

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.util.concurrent.Callable

class AdvertisingIdTask(val owner: CatalogViewModel) : Callable<Unit> {
    override fun call() {
        // This lookup blocks, so call() must run off the main thread.
        val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(owner.context)
        // A null id is passed as an empty string.
        owner.braze.setGoogleAdvertisingId(adInfo.id ?: "", adInfo.isLimitAdTrackingEnabled)
    }
}
