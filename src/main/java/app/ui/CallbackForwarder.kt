/*
 * Adapts one untyped function to two callback interfaces by casting it to a one- or two-argument
 * function at call time.
 */
package app.ui

class CallbackForwarder<T>(private val callback: Function<*>) : com.google.android.gms.tasks.OnSuccessListener<T>, io.reactivex.functions.BiConsumer<T, T> {

    override fun accept(t: T, u: T) {
        (callback as (T, T) -> Any?)(t, u)
    }

    override fun onSuccess(result: T) {
        (callback as (T) -> Any?)(result)
    }

}
