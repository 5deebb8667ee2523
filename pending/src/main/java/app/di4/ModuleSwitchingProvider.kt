/*
 * Supplies one object per get call, picked by the switch id fixed at construction: id 0 has the
 * provider's service locator create an AccountService, and every other id builds a
 * PermissionHelper from the provider's Context.
 */
package app.di4

import android.content.Context
import app.account.AccountService
import app.modules.ApiModule
import app.modules.CacheModule
import app.permissions.PermissionHelper
import app.di2.ServiceLocator
import app.servicelocator.ServiceLocatorImpl
import hp.d_2
import java.util.Objects
import tq.a_2

internal class ModuleSwitchingProvider<T>(
    private val module: Any?,
    private val provider: a_2<Any>,
    private val switchId: Int,
) : d_2<T?> {
    override fun get(): T? {
        val result: Any? =
            when (switchId) {
                0 -> {
                    val module: ApiModule = module as ApiModule
                    // Id 0 needs the provider to yield a ServiceLocatorImpl; any other type throws
                    // ClassCastException.
                    val serviceLocator: ServiceLocator = provider.get() as ServiceLocatorImpl
                    // A null from create throws NullPointerException here.
                    Objects.requireNonNull(
                        serviceLocator.create(AccountService::class.java),
                        "Cannot return null from a non-@Nullable @Provides method",
                    )
                }
                else -> {
                    val module: CacheModule = module as CacheModule
                    PermissionHelper(provider.get() as Context)
                }
            }
        // The cast to T is unchecked, so a wrong T fails only where the caller uses the value.
        return result as T
    }
}
