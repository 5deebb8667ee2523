package app.analytics4

import android.content.Context
import app.logging.ErrorLogger
import com.braze.Braze
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

/**
 * Braze's side of the analytics: once made, it hands Braze the device's advertising id, read off
 * the main thread (AdvertisingIdTask); a device without Google Play services has none, which is
 * logged.
 */
class CatalogViewModel(val context: Context, val braze: Braze) {

    init {
        Completable.fromCallable(AdvertisingIdTask(this))
            .subscribeOn(Schedulers.io())
            .subscribe({ }, { ErrorLogger.log(it) })
    }
}
