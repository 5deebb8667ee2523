/*
 * Consumer that passes every value to its function. All kinds, including those outside 0 to 6,
 * take the same path, so kind does not change behavior.
 */
package subscription

import io.reactivex.functions.Consumer

class DownloadProgressConsumer(val function: (Any?) -> Unit, val kind: Int) : Consumer<Any?> {

    override fun accept(value: Any?) {
        when (kind) {
            0 -> function(value)
            1 -> function(value)
            2 -> function(value)
            3 -> function(value)
            4 -> function(value)
            5 -> function(value)
            6 -> function(value)
            else -> function(value)
        }
    }
}
