/*
 * Adapts a one-argument lambda to an RxJava Consumer. Every type value, known or not, simply calls
 * callback.
 */
package app.analytics4

import io.reactivex.functions.Consumer

class FunctionConsumer2<T>(private val callback: (T) -> Unit, private val type: Int) : Consumer<T> {
    override fun accept(t: T) {
        when (type) {
            0 -> callback(t)
            1 -> callback(t)
            2 -> callback(t)
            else -> callback(t)
        }
    }
}
