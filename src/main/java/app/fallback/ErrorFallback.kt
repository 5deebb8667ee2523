package app.fallback

import com.evsanor.pressreader.android.core.Service
import app.di2.AppComponent2
import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.functions.Function

object ErrorFallback : Function<Throwable, List<Any?>> {
    /** The service to use: the current one, or null when none is signed in. */
    @JvmStatic
    val service: Service?
        get() = AppComponent2.getInstance().serviceManager.currentService

    /** Same as service. */
    @JvmName("currentService")
    fun getService(): Service? = service

    private val lastGood = java.util.concurrent.ConcurrentHashMap<String, Any>()

    /**
     * Keeps the last value each request under key delivered; when the request fails, that value
     * stands in for it. Without a value yet the error goes on.
     */
    @JvmStatic
    fun <T : Any> forKey(key: String): SingleTransformer<T, T> = SingleTransformer { upstream ->
        upstream
            .doOnSuccess { lastGood[key] = it }
            .onErrorResumeNext { error: Throwable ->
                @Suppress("UNCHECKED_CAST")
                val cached = lastGood[key] as T?
                if (cached != null) Single.just(cached) else Single.error(error)
            }
    }

    /**
     * Every error maps to an empty list, so a failing source yields no items.
     */
    override fun apply(error: Throwable): List<Any?> {
        return emptyList()
    }
}
