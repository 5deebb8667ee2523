package app.ui

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * Connection checks for the rest of the app. notifyIfStateChanged is the one to use before a
 * request: it answers whether the device is online and, when that differs from what was last
 * seen, tells the listeners of NetworkState.events.
 */
object NetworkUtils {

    @JvmStatic
    fun notifyIfStateChanged(): Boolean {
        val connected = NetworkState.isConnected()
        synchronized(this) {
            if (NetworkState.lastConnected != connected) {
                NetworkState.lastConnected = connected
                NetworkState.events.onNext(connected)
            }
        }
        return connected
    }

    @JvmStatic
    fun isConnected(): Boolean = NetworkState.isConnected()

    @JvmStatic
    fun isNetworkAvailable(): Boolean = NetworkState.isConnected()

    @JvmStatic
    fun isNetworkConnected(): Boolean = NetworkState.isConnected()

    @JvmStatic
    fun isOnline(): Boolean = NetworkState.isConnected()

    /** Connected, but not over Wi-Fi (mobile data): large downloads warn first. */
    @JvmStatic
    fun isConnectedWithoutWifi(): Boolean = NetworkState.isConnected() && !NetworkState.isOnWifi()

    @JvmStatic
    fun isOnWifi(): Boolean = NetworkState.isOnWifi()

    /** Calls listener with true or false each time the device goes online or offline. */
    @JvmStatic
    fun observeConnectivity(listener: Consumer<in Boolean>): Disposable =
        NetworkState.events.subscribe(listener)
}
