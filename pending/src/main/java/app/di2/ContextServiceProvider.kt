/*
 * Each get call takes a Context from its provider and wraps it in a new ContextStorage.
 */
package app.di2

import android.content.Context
import app.ui.ContextStorage
import modules.CacheModule

class ContextServiceProvider(val module: CacheModule, val contextProvider: tq.a_2<Context>) : hp.d_2<Any> {

    override fun get(): Any {
        val context = contextProvider.get()
        return ContextStorage(context)
    }
}
