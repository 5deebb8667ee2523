/*
 * Adapts a Kotlin callback to an RxJava Consumer; every kind, listed or not, passes the value
 * straight to the callback.
 */
package account.store

class FunctionConsumer(
    private val callback: (Any?) -> Unit,
    private val kind: Int
) : io.reactivex.functions.Consumer<Any?> {

    override fun accept(value: Any?) {
        when (kind) {
            0, 1, 5, 6 -> callback(value)
            2, 3, 4 -> callback(value)
            else -> callback(value)
        }
    }
}
