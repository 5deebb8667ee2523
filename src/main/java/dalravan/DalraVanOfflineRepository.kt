package dalravan

import app.data.dalravan.DalraVanConfigurationRemoteDataSource
import app.mirovik.MirovikController

/**
 * Where the co-branding configuration comes from: the service's remote source, which applies
 * whether or not the device is in a hotspot; inHotspot says whether a venue sponsors the session.
 */
class DalraVanOfflineRepository(
    val hotspotController: MirovikController,
    val remoteDataSource: DalraVanConfigurationRemoteDataSource
) {
    /** The device is in an active hotspot, whose sponsor the banner shows. */
    val inHotspot: Boolean
        get() = hotspotController.isActive()
}
