package app.catalog2

import io.reactivex.disposables.CompositeDisposable

/**
 * Holds the app-wide catalog subscriptions made at start (login and service loading events);
 * they live as long as the process.
 */
object EventSubscriptions {
    @JvmField
    val disposables = CompositeDisposable()
}
