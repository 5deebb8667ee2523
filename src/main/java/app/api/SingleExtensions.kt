package app.api

import io.reactivex.Observable
import io.reactivex.Single

/** The one value the observable gives (its first), as a Single. */
fun <T : Any> Observable<T>.toSingle(): Single<T> = firstOrError()
