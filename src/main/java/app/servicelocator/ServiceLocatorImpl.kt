package app.servicelocator

import android.content.Context
import app.config2.GeneralInfo
import app.di2.ServiceLocator
import app.services.ServiceUrls
import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The Retrofit service locator: clients talk to the REST root of the content service (ServiceUrls),
 * send the app's identity (GeneralInfo) as the user agent, and read JSON with the given Gson.
 * Service interfaces may use suspend functions or return Call.
 */
class ServiceLocatorImpl(
    private val generalInfo: GeneralInfo,
    private val context: Context,
    private val gson: Gson
) : ServiceLocator {

    private val retrofit: Retrofit by lazy {
        val client = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val agent = "${generalInfo.name ?: "app"}/${generalInfo.getBuildNumber()} (Android)"
                chain.proceed(chain.request().newBuilder().header("User-Agent", agent).build())
            }
            .build()
        var base = ServiceUrls.urlProvider.getBaseUrl(context) ?: ServiceUrls.getDefaultBaseUrl()
        if (!base.endsWith("/")) base = "$base/"
        Retrofit.Builder()
            .baseUrl(base)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    override fun <T> create(service: Class<T>): T = retrofit.create(service)
}
