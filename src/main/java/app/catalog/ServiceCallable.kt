package app.catalog

import app.catalog2.CatalogRegistry
import java.util.concurrent.Callable

class ServiceCallable(
    private val target: Any,
    private val kind: Int
) : Callable<Any?> {

    override fun call(): Any? {
        // Kind 0 takes the service from a PublicationsStateHolder; any other kind needs a
        // Service, otherwise the cast throws.
        return when(kind) {
            0 -> {
                val listener = target as PublicationsStateHolder
                CatalogRegistry.getOrCreateCatalog(listener.currentService, false).load()
            }
            else -> {
                val service = target as com.evsanor.pressreader.android.core.Service
                CatalogRegistry.getOrCreateCatalog(service, false).load()
            }
        }
    }
}
