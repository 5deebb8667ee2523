package app.fallback

import com.evsanor.pressreader.android.core.Service
import app.di2.AppComponent2
import vq.EmptyList
import xp.ConsumerCallback

object ErrorFallback : ConsumerCallback<Throwable, List<Any?>> {
    @JvmStatic
    val service: Service
        get() = AppComponent2.getInstance().serviceManager().getActiveService()

    /**
     * Every error maps to an empty list, so a failing source yields no items.
     */
    override fun apply(error: Throwable): List<Any?> {
        return EmptyList
    }
}
