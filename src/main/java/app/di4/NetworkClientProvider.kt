/*
 * Creates a ServiceLocatorImpl on each get() call by resolving the Context, GeneralInfo and Gson
 * from their injected providers; the ApiModule is only checked for null.
 */
package app.di4

import android.content.Context
import app.config2.GeneralInfo
import app.modules.ApiModule
import app.servicelocator.ServiceLocatorImpl
import com.google.gson.Gson
import java.util.Objects

internal class NetworkClientProvider constructor(
    private val module: ApiModule?,
    private val contextProvider: javax.inject.Provider<Context>,
    private val generalInfoProvider: javax.inject.Provider<GeneralInfo>,
    private val gsonProvider: javax.inject.Provider<Gson>,
) : dagger.internal.Provider<ServiceLocatorImpl> {
    override fun get(): ServiceLocatorImpl {
        val context: Context = contextProvider.get()
        val generalInfo: GeneralInfo = generalInfoProvider.get()
        val gson: Gson = gsonProvider.get()
        // This check runs after all three providers are resolved, so they are still queried when
        // the module is null.
        Objects.requireNonNull(module)
        // The constructor takes GeneralInfo before Context, unlike the field order.
        return ServiceLocatorImpl(generalInfo, context, gson)
    }
}
