/*
 * Adapts a Kotlin function to an RxJava Consumer; whatever kind is, accept passes each value
 * straight to the function.
 */
package app.calendar

import io.reactivex.functions.Consumer

class Function1Consumer(private val function: (Any) -> Unit, private val kind: Int) :
    Consumer<Any> {
    override fun accept(value: Any) {
        when (kind) {
            0 -> function.invoke(value)
            1 -> function.invoke(value)
            2 -> function.invoke(value)
            3 -> function.invoke(value)
            else -> function.invoke(value)
        }
    }
}
