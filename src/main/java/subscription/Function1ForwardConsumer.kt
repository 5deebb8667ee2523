/*
 * Passes each received value straight to function; kind is read, but every branch makes the same
 * call.
 */
package subscription

import io.reactivex.functions.Consumer

class Function1ForwardConsumer(
    val function: (Any?) -> Unit,
    val kind: Int
) : Consumer<Any?> {

    override fun accept(value: Any?) {
        when (kind) {
            0 -> function(value)
            1 -> function(value)
            2 -> function(value)
            else -> function(value)
        }
    }
}
