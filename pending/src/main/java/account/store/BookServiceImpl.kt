/*
 * A CatalogMarker book service built around a BookApi, which also keeps one date formatter for
 * timestamp strings.
 */
package account.store

import com.evsanor.pressreader.android.core.AppState
import com.evsanor.pressreader.android.core.ServiceManager
import app.config2.ClientInfoBuilder
import lg.BookApi
import java.text.SimpleDateFormat
import java.util.Locale

class BookServiceImpl(
    config: ClientInfoBuilder,
    private val api: BookApi,
    serviceManager: ServiceManager,
    serviceReachability: AppState
) : CatalogMarker {

    /**
     * Locale.US keeps digits fixed whatever the device locale; the quoted T and Z are printed as
     * literal letters, not taken from a time zone.
     */
    private val dateFormatter =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)

}
