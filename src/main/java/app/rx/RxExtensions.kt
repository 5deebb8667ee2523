package app.rx

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/** Subscribes onNext and keeps the subscription in disposables, so clearing them ends it. */
fun <T> Observable<T>.subscribeTracked(disposables: CompositeDisposable, onNext: (T) -> Unit) {
    disposables.add(subscribe { onNext(it) })
}
