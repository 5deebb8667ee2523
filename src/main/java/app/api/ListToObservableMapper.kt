/*
 * Wraps a list as an Observable that emits its elements in order.
 */
package app.api

import io.reactivex.Observable

object ListToObservableMapper : Function1<List<Any>, Any> {
    override fun invoke(t: List<Any>): Any {
        return Observable.fromIterable(t)
    }
}
