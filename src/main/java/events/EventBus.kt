package events

import io.reactivex.Flowable
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor

/**
 * App-wide event bus. An event posted here reaches every current listener of its class or of one
 * of its supertypes; listeners that subscribe later do not see it.
 */
object EventBus {

    private val events: FlowableProcessor<Any> = PublishProcessor.create<Any>().toSerialized()

    /** Java callers reach the bus as `EventBus.instance` too. */
    @JvmField
    val instance: EventBus = this

    @JvmStatic
    fun <T : Any> listen(type: Class<T>): Flowable<T> = events.ofType(type)

    @JvmStatic
    fun post(event: Any) {
        events.onNext(event)
    }
}
