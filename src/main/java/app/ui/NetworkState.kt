package app.ui

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.di2.AppComponent2
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * The connection state of the device, as the app sees it. AppComponent2 sets the context, the
 * offline-build flag and the event stream at start; every change of the connection seen by
 * NetworkUtils.notifyIfStateChanged is sent on [events] (true = connected).
 */
object NetworkState {

    /** Connection changes, true when the device went online. */
    @JvmField
    var events: Subject<Boolean> = PublishSubject.create()

    /** An offline build never goes online. */
    @JvmField
    var offlineMode: Boolean = false

    @SuppressLint("StaticFieldLeak")
    @JvmField
    var context: Context? = null

    /** The state last sent on [events]; null until the first check. */
    @JvmField
    var lastConnected: Boolean? = null

    private fun capabilities(): NetworkCapabilities? {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return null
        val network = manager.activeNetwork ?: return null
        return manager.getNetworkCapabilities(network)
    }

    @JvmStatic
    fun isConnected(): Boolean {
        if (offlineMode) return false
        val caps = capabilities() ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    @JvmStatic
    fun isOnWifi(): Boolean {
        if (offlineMode) return false
        val caps = capabilities() ?: return false
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    }

    /**
     * True when downloads must wait: the user allows them on Wi-Fi only and the device is not on
     * Wi-Fi, or the device is offline.
     */
    @JvmStatic
    fun isDownloadRestricted(): Boolean {
        if (!isConnected()) return true
        val wifiOnly = AppComponent2.instance?.userSettings?.isWifiOnlyDownload ?: false
        return wifiOnly && !isOnWifi()
    }
}
