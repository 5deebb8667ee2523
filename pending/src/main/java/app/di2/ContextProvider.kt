/*
 * Each get call builds a new LocalService around the Context taken from its provider.
 */
package app.di2

import android.content.Context
import modules.HttpClientModule
import services.LocalService

class ContextProvider(val module: HttpClientModule, val contextProvider: javax.inject.Provider<Context>) : dagger.internal.Provider<Any> {

    override fun get(): Any {
        val context = contextProvider.get()
        return LocalService(context)
    }
}
