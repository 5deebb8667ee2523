package app.ui

/**
 * Unchecked casts: the callback must take (T, T) when h is used, and one T for onSuccess.
 */
class CallbackForwarder<T>(private val callback: Function<*>) : n8.e_2<T>, xp.b_2<T, T> {

    override fun h(t: T, u: T) {
        (callback as (T, T) -> Any?)(t, u)
    }

    override fun onSuccess(result: T) {
        (callback as (T) -> Any?)(result)
    }

}
