package eventfilters

import events.ServiceEvent
import io.reactivex.functions.Predicate

/**
 * Lets through the sign-in and sign-out events, after which what the reader may see changes.
 */
object ServiceEventFilter : Predicate<ServiceEvent> {

    override fun test(event: ServiceEvent): Boolean =
        event.type == ServiceEvent.LOGIN || event.type == ServiceEvent.LOGOUT
}
