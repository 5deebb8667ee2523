package rxutils

import app.logging.ErrorLogger
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** `disposables += disposable` adds it to the composite. */
operator fun CompositeDisposable.plusAssign(disposable: Disposable) {
    add(disposable)
}

/** Subscribes with errors logged rather than left unhandled. */
fun Completable.subscribeSafely(): Disposable = subscribe({}, { ErrorLogger.log(it) })
