package com.evsanor.pressreader.android.push

import com.google.firebase.messaging.RemoteMessage
import messaging.RemoteMessageHandler
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands the push service's new tokens and messages to the handlers the app registers: every
 * handler gets each new token; a message goes to the handlers in turn until one takes it.
 */
object GcmListener {

    private val handlers = CopyOnWriteArrayList<RemoteMessageHandler>()

    @JvmStatic
    fun addHandler(handler: RemoteMessageHandler) {
        handlers.addIfAbsent(handler)
    }

    @JvmStatic
    fun onNewToken(token: String) {
        for (handler in handlers) handler.onNewToken(token)
    }

    /** True when a handler took the message. */
    @JvmStatic
    fun onMessageReceived(message: RemoteMessage): Boolean = handlers.any { it.handleMessage(message) }
}
