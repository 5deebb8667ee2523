package app.di.providers

import eventbus.EventBus
import model.Subscription
import app.subscriptions.SubscriptionRepository
import toolbar.ErrorEvent

internal class SubscriptionTask(
    private val payload: Any,
    private val kind: Int
) : xp.a_2 {
    /**
     * kind 0 needs a Subscription payload and any other kind needs a String, otherwise the cast
     * throws ClassCastException.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val sub = payload as Subscription
                // Cancels locally only: isDeleteToServer is false, yet an event is still
                // published.
                SubscriptionRepository.cancelSubscription(sub, isDeleteToServer = false, isPublishEvent = true)
            }
            else -> {
                val errorText = payload as String
                EventBus.instance.post(ErrorEvent(errorText))
            }
        }
    }
}
