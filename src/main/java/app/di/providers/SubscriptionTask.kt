package app.di.providers

import events.EventBus
import app.model.Subscription2 as Subscription
import app.subscriptions.SubscriptionRepository
import toolbar.ErrorEvent

internal class SubscriptionTask(
    private val payload: Any,
    private val kind: Int
) : io.reactivex.functions.Action {
    /**
     * kind 0 needs a Subscription payload and any other kind needs a String, otherwise the cast
     * throws ClassCastException.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val sub = payload as Subscription
                // Cancels the title's order on the server and drops its row here (without its
                // supplements).
                SubscriptionRepository.cancelSubscription(sub, false, true)
            }
            else -> {
                val errorText = payload as String
                EventBus.instance.post(ErrorEvent(errorText))
            }
        }
    }
}
