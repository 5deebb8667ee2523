/*
 * Adapts a Kotlin function to an RxJava Consumer and passes each value straight through.
 */
package account

import io.reactivex.functions.Consumer

class ConsumerAdapter(private val function: (Any?) -> (Unit), private val kind: Int) : Consumer<Any?> {
    override fun accept(p0: Any?) {
        function(p0)
    }
}
