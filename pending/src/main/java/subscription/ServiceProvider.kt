/*
 * Builds objects on demand for dependency injection: the constructor used fixes kind, and get()
 * switches on it to either construct a loader from two lazily read providers or pass a provided
 * service through the module.
 */
package subscription

import account.store.ServiceStatusCache
import android.content.Context
import app.di2.ServiceModule
import app.service.Service2
import java.util.Objects

// Shared factory: kind 0 builds the bundle loader, kind 1 hands out the module's service.
class ServiceProvider : hp.d_2<Any> {
    val kind: Int
    val source: Any
    val provider: tq.a_2<*>

    constructor(provider: tq.a_2<*>, source: tq.a_2<*>) {
        kind = 0
        this.provider = provider
        this.source = source
    }

    /**
     * Kind 0 builds a new CatalogBundleLoader on every call, reading both providers at that
     * moment. Any other kind takes the module branch, where a null from provideService makes
     * requireNonNull throw a NullPointerException with the given message.
     */
    override fun get(): Any {
        return when (kind) {
            0 -> {
                val context = provider.get() as Context
                val repository = (source as tq.a_2<*>).get() as ServiceStatusCache
                CatalogBundleLoader(context, repository)
            }
            else -> {
                val module = source as ServiceModule
                val service = provider.get() as Service2
                Objects.requireNonNull(
                    module.provideService(service),
                    "Cannot return null from a non-@Nullable @Provides method"
                )
            }
        }
    }

    constructor(module: ServiceModule, provider: tq.a_2<*>) {
        kind = 1
        this.source = module
        this.provider = provider
    }
}
