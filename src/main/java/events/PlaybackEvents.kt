package events

import io.reactivex.Flowable
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor

/**
 * Events of the radio / text-to-speech player for the screens that follow it (the page reader
 * shows what is playing). Only listeners subscribed at the time see an event.
 */
object PlaybackEvents {
    private val events: FlowableProcessor<Any> = PublishProcessor.create<Any>().toSerialized()

    @JvmStatic
    fun post(event: Any) {
        events.onNext(event)
    }

    @JvmStatic
    fun stream(): Flowable<Any> = events
}
