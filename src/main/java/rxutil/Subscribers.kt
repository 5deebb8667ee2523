package rxutil

import app.logging.ErrorLogger
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable

/**
 * Runs a source for its side effects only: results are dropped and errors are logged instead of
 * reaching the caller.
 */
object Subscribers {

    @JvmStatic
    fun subscribeSilently(source: Single<*>): Disposable = source.subscribe({}, { ErrorLogger.log(it) })

    @JvmStatic
    fun subscribeSilently(source: Observable<*>): Disposable = source.subscribe({}, { ErrorLogger.log(it) })

    @JvmStatic
    fun subscribeSilently(source: Completable): Disposable = source.subscribe({}, { ErrorLogger.log(it) })
}
