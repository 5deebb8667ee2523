package app.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.evsanor.pressreader.android.core.FileStorage

/**
 * Receives the media mount and unmount broadcasts (FileStorage.mediaReceiver): the storage state
 * is read again, so the library and catalog switch to the storage that is usable now.
 */
class CatalogRefreshReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        FileStorage.updateState()
    }
}
