package app.ui

import app.di2.AppComponent2
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

/** In-app updates come from Google Play, so they are offered only where Play services are. */
object InAppUpdateSupport {

    @JvmStatic
    fun isEnabled(): Boolean =
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(AppComponent2.get().appContext) == ConnectionResult.SUCCESS
}
