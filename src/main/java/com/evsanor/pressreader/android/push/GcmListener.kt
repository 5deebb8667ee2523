package com.evsanor.pressreader.android.push

import android.content.Intent
import com.evsanor.pressreader.android.core.ixnotor.manager.DQSyncIntentService
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import messaging.RemoteMessageHandler
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's push service: hands new tokens and messages to the handlers the app registers. Every
 * handler gets each new token; a message goes to the handlers in turn until one takes it. A message
 * no handler takes is the sync service's payload: its data goes to DQSyncIntentService, which syncs
 * the library when the data says there is news.
 */
class GcmListener : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        for (handler in handlers) handler.onNewToken(token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        if (handlers.any { it.handleMessage(message) }) return
        val sync = Intent(this, DQSyncIntentService::class.java)
        for ((key, value) in message.data) sync.putExtra(key, value)
        startService(sync)
    }

    companion object {
        private val handlers = CopyOnWriteArrayList<RemoteMessageHandler>()

        @JvmStatic
        fun addHandler(handler: RemoteMessageHandler) {
            handlers.addIfAbsent(handler)
        }
    }
}
