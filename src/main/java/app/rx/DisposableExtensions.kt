package app.rx

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** Adds subscriptions to a group, so they end with it. */
object DisposableExtensions {

    @JvmStatic
    fun add(group: CompositeDisposable, disposable: Disposable) {
        group.add(disposable)
    }
}
