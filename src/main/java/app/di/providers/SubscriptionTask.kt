package app.di.providers

import events.EventBus
import toolbar.ErrorEvent

internal class SubscriptionTask(
    private val payload: Any,
    private val kind: Int
) : io.reactivex.functions.Action {
    /**
     * The payload must be a String, otherwise the cast throws ClassCastException. (Kind 0,
     * cancelling a subscription locally through SubscriptionRepository, served the
     * subscriptions screen's SubscriptionViewModel, which waits in pending.)
     */
    override fun run() {
        val errorText = payload as String
        EventBus.instance.post(ErrorEvent(errorText))
    }
}
