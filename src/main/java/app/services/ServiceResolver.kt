package app.services

import app.di2.AppComponent2
import com.evsanor.pressreader.android.core.Service

/** The service requests go to when the caller has none of its own: the current one. */
object ServiceResolver {
    @JvmStatic
    fun resolve(): Service? = AppComponent2.get().serviceManager.getCurrentService()
}
