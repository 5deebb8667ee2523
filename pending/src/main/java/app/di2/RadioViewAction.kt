package app.di2

import app.action.ServiceViewModel
import app.analytics.AnalyticsTracker
import app.config2.AppConfiguration
import com.evsanor.pressreader.android.core.ServiceManager
import java.util.HashSet

class RadioViewAction : hp.d_2<Any> {
    val type: Int
    val module: Any
    val contextProvider: tq.a_2<*>

    constructor(contextProvider: tq.a_2<*>, module: tq.a_2<*>) {
        this.type = 1
        this.contextProvider = contextProvider
        this.module = module
    }

    constructor(module: ContextHolder, contextProvider: tq.a_2<*>) {
        this.type = 0
        this.module = module
        this.contextProvider = contextProvider
    }

    override fun get(): Any {
        // type 0 (ContextHolder constructor) returns a new one-element HashSet holding the
        // AnalyticsTracker. type 1 builds ServiceViewModel from ServiceManager and an
        // AppConfiguration provider.
        when (type) {
            0 -> return HashSet(listOf(contextProvider.get() as AnalyticsTracker))
            else -> return ServiceViewModel(contextProvider.get() as ServiceManager, (module as tq.a_2<*>).get() as AppConfiguration)
        }
    }


}
