/*
 * Wraps a Kotlin function as an RxJava Consumer and passes each accepted value straight to it.
 */
package app.analytics4

import io.reactivex.functions.Consumer

/**
 * The function's return value is discarded, and any kind, negatives included, gives the same
 * behaviour.
 */
class FunctionConsumer(
    val function: (Any?) -> Any?,
    val kind: Int
) : Consumer<Any?> {

    // every kind forwards the value to the wrapped function
    override fun accept(value: Any?) {
        when (kind) {
            0 -> function.invoke(value)
            1 -> function.invoke(value)
            2 -> function.invoke(value)
            3 -> function.invoke(value)
            4 -> function.invoke(value)
            5 -> function.invoke(value)
            else -> function.invoke(value)
        }
    }
}
