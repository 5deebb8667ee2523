package events

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.launch

/** Sends an event to a screen's channel from the scope given, without blocking the caller. */
fun <T> sendEvent(channel: SendChannel<T>, scope: CoroutineScope, event: T) {
    scope.launch { channel.send(event) }
}
