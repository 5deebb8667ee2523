/*
 * Replaces any error with a single that succeeds with Unit, dropping the failure.
 */
package app.library.books

import io.reactivex.Single

internal object ErrorRecoveryFunction : (Throwable) -> Single<Unit> {
    override fun invoke(throwable: Throwable): Single<Unit> = Single.just(Unit)
}
