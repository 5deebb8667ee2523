package app.cydenex

import app.api.SubscriptionRequests
import com.evsanor.pressreader.android.core.Service
import java.util.concurrent.Callable

/**
 * A blocking request run by Single.fromCallable; kind says which. Kind 1: the subscription status
 * of the service (get-subscription-status), which also becomes the service's accessState.
 */
class CydenexFetch(private val target: Any, private val kind: Int) : Callable<Any> {
    override fun call(): Any {
        val service = target as Service
        return SubscriptionRequests.getSubscriptionStatus(service)
            ?: throw IllegalStateException("No subscription status for ${service.name}")
    }
}
