package api

import com.evsanor.pressreader.android.core.Service

/**
 * The address at which a service's content is read online, in the browser.
 */
object OnlineViewUrls {

    /** The service's application URL (the online reader), or null when it has none. */
    @JvmStatic
    fun build(service: Service): String? = service.applicationUrl
}
