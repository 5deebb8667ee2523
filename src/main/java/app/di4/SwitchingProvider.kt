/*
 * Serves one of two bindings chosen by switchId. With 0, the upstream value is cast to
 * ServiceLocatorImpl and asked to create DalraVanServices; with any other id, module is treated as
 * a NetworkModule that builds a network client from an upstream Context.
 */
package app.di4

import android.content.Context
import app.dalravan.DalraVanServices
import app.modules.ApiModule
import modules.NetworkModule
import app.di2.ServiceLocator
import app.servicelocator.ServiceLocatorImpl
import java.util.Objects

internal class SwitchingProvider<T>(
    private val module: Any?,
    private val provider: javax.inject.Provider<Any>,
    private val switchId: Int,
) : dagger.internal.Provider<T?> {
    override fun get(): T? {
        val result: Any? =
            when (switchId) {
                0 -> {
                    // Throws ClassCastException when module is not an ApiModule.
                    val module: ApiModule = module as ApiModule
                    val serviceLocator: ServiceLocator = provider.get() as ServiceLocatorImpl
                    // A null from create raises NullPointerException with this message.
                    Objects.requireNonNull(
                        serviceLocator.create(DalraVanServices::class.java),
                        "Cannot return null from a non-@Nullable @Provides method",
                    )
                }
                else -> {
                    val module: NetworkModule = module as NetworkModule
                    module.provideNetworkClient(provider.get() as Context)
                }
            }
        // The cast to T is unchecked, so a mismatch shows up only where the caller uses the value.
        return result as T
    }
}
