/*
 * Wraps one function for two roles. As a Consumer, the result is discarded. As a mapping callback,
 * the result is cast to Single for kind 0 and to Maybe otherwise. Null passes through either cast.
 */
package account

import functions.Consumer
import functions.ConsumerCallback
import reactive.Maybe
import results.Single

class FunctionAdapter2(private val function: (Any?) -> (Any?), private val kind: Int) : Consumer<Any?>, ConsumerCallback {
    override fun accept(t: Any?) {
        function(t)
    }
    override fun apply(t: Any): Any? = when (kind) {
        0 -> function(t) as Single<*>?
        else -> function(t) as Maybe<*>?
    }
}
