/*
 * The constructor used picks the product. The (ContextHolder, provider) form sets type 0, and get
 * returns a new HashSet holding only the provider's AnalyticsTracker. The (provider, provider)
 * form sets type 1, and get builds a ServiceViewModel from a ServiceManager and from an
 * AppConfiguration taken from module. Wrong types throw ClassCastException.
 */
package app.di2

import app.action.ServiceViewModel
import app.analytics.AnalyticsTracker
import app.config2.AppConfiguration
import com.evsanor.pressreader.android.core.ServiceManager
import java.util.HashSet

class RadioViewAction : dagger.internal.Provider<Any> {
    val type: Int
    val module: Any
    val contextProvider: javax.inject.Provider<*>

    constructor(contextProvider: javax.inject.Provider<*>, module: javax.inject.Provider<*>) {
        this.type = 1
        this.contextProvider = contextProvider
        this.module = module
    }

    constructor(module: ContextHolder, contextProvider: javax.inject.Provider<*>) {
        this.type = 0
        this.module = module
        this.contextProvider = contextProvider
    }

    override fun get(): Any {
        when (type) {
            0 -> return HashSet(listOf(contextProvider.get() as AnalyticsTracker))
            else -> return ServiceViewModel(contextProvider.get() as ServiceManager, (module as javax.inject.Provider<*>).get() as AppConfiguration)
        }
    }


}
