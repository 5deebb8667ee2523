package servicefilters

import events.ServiceEvent
import io.reactivex.functions.Predicate

/**
 * Lets through the events that carry updated details of a service.
 */
object ServiceChangeFilter : Predicate<ServiceEvent> {

    override fun test(event: ServiceEvent): Boolean = event.type == ServiceEvent.UPDATED
}
