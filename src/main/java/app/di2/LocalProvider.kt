/*
 * The constructor used picks the product. The (CacheModule, provider) form sets type 0, and get
 * wraps the provider's Context in a new ResourceProvider. The (provider, provider) form sets type
 * 1, and get builds a HubViewModel from a ResourceProvider and from a
 * NotificationPermissionChecker taken from module. A provider of the wrong type throws
 * ClassCastException.
 */
package app.di2

import android.content.Context
import app.hub.HubViewModel
import app.ui.ResourceProvider
import modules.CacheModule
import app.permissions.notifications.NotificationPermissionChecker

class LocalProvider : dagger.internal.Provider<Any> {
    val type: Int
    val module: Any
    val contextProvider: javax.inject.Provider<*>

    constructor(contextProvider: javax.inject.Provider<*>, module: javax.inject.Provider<*>) {
        this.type = 1
        this.contextProvider = contextProvider
        this.module = module
    }

    constructor(module: CacheModule, contextProvider: javax.inject.Provider<*>) {
        this.type = 0
        this.module = module
        this.contextProvider = contextProvider
    }

    override fun get(): Any {
        when (type) {
            0 -> return ResourceProvider(contextProvider.get() as Context)
            else -> return HubViewModel(contextProvider.get() as ResourceProvider, (module as javax.inject.Provider<*>).get() as NotificationPermissionChecker)
        }

    }

}
