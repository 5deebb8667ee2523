package subjects

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * A one-shot event stream: each value emitted with onNext goes to the observers subscribed at
 * that moment, once, and is not replayed to later subscribers (a PublishSubject underneath).
 */
class EventSubject<T : Any> : Subject<T>() {
    private val events: PublishSubject<T> = PublishSubject.create()

    override fun subscribeActual(observer: Observer<in T>) {
        events.subscribe(observer)
    }

    override fun onSubscribe(d: Disposable) = events.onSubscribe(d)

    override fun onNext(t: T) = events.onNext(t)

    /** Emits the value (as onNext). */
    fun update(t: T) = onNext(t)

    override fun onError(e: Throwable) = events.onError(e)

    override fun onComplete() = events.onComplete()

    override fun hasObservers(): Boolean = events.hasObservers()

    override fun hasThrowable(): Boolean = events.hasThrowable()

    override fun hasComplete(): Boolean = events.hasComplete()

    override fun getThrowable(): Throwable? = events.throwable
}
