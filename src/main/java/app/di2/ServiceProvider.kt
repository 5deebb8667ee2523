/*
 * The constructor used picks the product. The (NetworkModule, provider) form sets type 0, and get
 * asks the module's provideGson for a Gson built with the provider's Context. The (provider,
 * provider) form sets type 1, and get builds a CollectionsViewModel from a ResourceProvider and
 * from an AppConfiguration taken from module. Wrong types throw ClassCastException.
 */
package app.di2

import android.content.Context
import app.collections2.CollectionsViewModel
import app.config2.AppConfiguration
import app.ui.ResourceProvider
import modules.NetworkModule

class ServiceProvider : dagger.internal.Provider<Any> {
    val type: Int
    val module: Any
    val contextProvider: javax.inject.Provider<*>

    constructor(contextProvider: javax.inject.Provider<*>, module: javax.inject.Provider<*>) {
        this.type = 1
        this.contextProvider = contextProvider
        this.module = module
    }

    constructor(module: NetworkModule, contextProvider: javax.inject.Provider<*>) {
        this.type = 0
        this.module = module
        this.contextProvider = contextProvider
    }

    override fun get(): Any {
        when (type) {
            0 -> return (module as NetworkModule).provideGson(contextProvider.get() as Context)
            else -> return CollectionsViewModel(contextProvider.get() as ResourceProvider, (module as javax.inject.Provider<*>).get() as AppConfiguration)
        }
    }


}
