package subscribers

import app.logging.ErrorLogger
import io.reactivex.Single
import io.reactivex.disposables.Disposable

/** Runs the chain for its side effects; a failure is logged. */
fun <T> Single<T>.subscribeDisposable(): Disposable = subscribe({ }, { ErrorLogger.log(it) })
