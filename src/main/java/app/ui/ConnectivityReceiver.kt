package app.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Registered by AppComponent2 for connectivity broadcasts: each one re-checks the connection, so
 * the listeners of NetworkState.events hear of a change.
 */
class ConnectivityReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        NetworkUtils.notifyIfStateChanged()
    }
}
