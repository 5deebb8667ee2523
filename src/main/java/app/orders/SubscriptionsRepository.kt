package app.orders

import app.model.Subscription2
import app.subscriptions.SubscriptionRepository
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/** The auto delivery subscriptions of one service. */
class SubscriptionsRepository {

    /**
     * The stored subscriptions of the service; with forceSync they are fetched from the server
     * first. A null service has none.
     */
    fun loadSubscriptions(service: Service?, forceSync: Boolean): Single<List<Subscription2>> {
        val all: Single<List<Subscription2>> = if (forceSync) {
            SubscriptionRepository.observeSubscriptions()
        } else {
            Single.fromCallable { SubscriptionRepository.loadSubscriptions() ?: emptyList() }
                .subscribeOn(Schedulers.io())
        }
        return all.map { list -> list.filter { service != null && it.serviceName == service.getName() } }
    }
}
