/*
 * Decides whether the service can be reached. A network-state check comes first, then up to two
 * pings with a short and then a longer timeout, unless the configuration marks the network as
 * always reachable.
 */
package app.api

import timber.log.Timber

import app.config2.AppConfiguration
import app.ui.NetworkUtils
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.exception.ResponseException

class ConnectionChecker(appConfiguration: AppConfiguration) {

    val alwaysReachable = appConfiguration.network.alwaysReachable

    fun isReachable(service: Service?, timeout: Int): Boolean {
        // A false result here ends the check before alwaysReachable or any ping is consulted.
        val result = NetworkUtils.notifyIfStateChanged()
        if (!result) {
            return false
        }

        val isMobile = service != null && service.isMobile

        // Mobile services use at least 1000 for the first ping and 5000 for the second, while
        // others keep the given timeout and then use 30000. For example, timeout 300 on mobile
        // gives pings at 1000 and then 5000.
        val adjustedTimeout = if (isMobile) Math.max(timeout, 1000) else timeout
        val backupTimeout = if (isMobile) 5000 else 30000

        return alwaysReachable || ping(service, adjustedTimeout) ||
                ping(service, backupTimeout)
    }

    fun ping(service: Service?, timeout: Int): Boolean {
        val pingRequest = ApiRequest("ping", false)

        // Any server answer counts as reachable, so errors are neither reported nor retried.
        pingRequest.reportErrors = false
        pingRequest.retry = false

        try {
            pingRequest.execute(service, null, timeout, timeout)
            return true
        } catch (e: ResponseException) {
            // The server answered, so it is reachable even though the request failed.
            Timber.e(e)
            return true
        } catch (e: Exception) {
            Timber.e(e)
            return false
        }

    }
}
