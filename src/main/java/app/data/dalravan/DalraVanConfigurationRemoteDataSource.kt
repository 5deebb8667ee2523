/*
 * Builds service URLs for the sponsorship calls from the current service and its auth token. It
 * returns an empty string when there is no current service or that service is not reachable.
 */
package app.data.dalravan

import com.evsanor.pressreader.android.core.AppState
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.net.AuthService
import app.dalravan.DalraVanServices
import app.services.ServiceUrls

class DalraVanConfigurationRemoteDataSource(
    val serviceManager: ServiceManager,
    val serviceReachability: AppState,
    val dalraVanServices: DalraVanServices
) {

    fun buildServiceUrl(methodName: String): String {
        val currentService = serviceManager.getCurrentService()

        return if (currentService != null && serviceReachability.isReachable(currentService)) {
            val serviceToken = AuthService.getToken(currentService)
            // The token is read on every call, so each URL carries the token current when it is
            // built.
            ServiceUrls.urlProvider.getServiceUrl(currentService, serviceToken, methodName)
        } else {
            ""
        }
    }
}
