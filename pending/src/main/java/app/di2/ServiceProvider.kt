package app.di2

import android.content.Context
import app.collections2.CollectionsViewModel
import app.config2.AppConfiguration
import app.ui.ResourceProvider
import setup.NetworkModule

class ServiceProvider : hp.d_2<Any> {
    val type: Int
    val module: Any
    val contextProvider: tq.a_2<*>

    constructor(contextProvider: tq.a_2<*>, module: tq.a_2<*>) {
        this.type = 1
        this.contextProvider = contextProvider
        this.module = module
    }

    constructor(module: NetworkModule, contextProvider: tq.a_2<*>) {
        this.type = 0
        this.module = module
        this.contextProvider = contextProvider
    }

    override fun get(): Any {
        // type 0 (NetworkModule constructor) asks the module for a Gson built from a Context. type
        // 1 builds CollectionsViewModel, with contextProvider giving a ResourceProvider and module
        // an AppConfiguration provider.
        when (type) {
            0 -> return (module as NetworkModule).provideGson(contextProvider.get() as Context)
            else -> return CollectionsViewModel(contextProvider.get() as ResourceProvider, (module as tq.a_2<*>).get() as AppConfiguration)
        }
    }


}
