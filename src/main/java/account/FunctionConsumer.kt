/*
 * Adapts a one-argument function to an RxJava Consumer: every kind, unlisted ones included,
 * invokes function with the value and drops its result.
 */
package account

import io.reactivex.functions.Consumer

class FunctionConsumer(val function: Function1<*, *>, val kind: Int) : Consumer<Any?> {
    override fun accept(value: Any?) {
        when (kind) {
            0 -> (function as (Any?) -> Any?).invoke(value)
            1 -> (function as (Any?) -> Any?).invoke(value)
            2 -> (function as (Any?) -> Any?).invoke(value)
            3 -> (function as (Any?) -> Any?).invoke(value)
            4 -> (function as (Any?) -> Any?).invoke(value)
            else -> (function as (Any?) -> Any?).invoke(value)
        }
    }
}
