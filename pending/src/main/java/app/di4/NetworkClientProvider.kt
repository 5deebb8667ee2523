package app.di4

import android.content.Context
import app.config2.GeneralInfo
import app.modules.ApiModule
import app.servicelocator.ServiceLocatorImpl
import com.google.gson.Gson
import hp.d_2
import java.util.Objects
import tq.a_2

internal class NetworkClientProvider constructor(
    private val module: ApiModule?,
    private val contextProvider: a_2<Context>,
    private val generalInfoProvider: a_2<GeneralInfo>,
    private val gsonProvider: a_2<Gson>,
) : d_2<ServiceLocatorImpl> {
    override fun get(): ServiceLocatorImpl {
        // All three providers are read before the module null check, so their failures surface
        // first and their work runs even when module is null.
        val context: Context = contextProvider.get()
        val generalInfo: GeneralInfo = generalInfoProvider.get()
        val gson: Gson = gsonProvider.get()
        Objects.requireNonNull(module)
        val result: ServiceLocatorImpl = ServiceLocatorImpl(generalInfo, context, gson)
        return result
    }
}
