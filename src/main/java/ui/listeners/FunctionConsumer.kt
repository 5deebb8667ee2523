/*
 * Adapts a Kotlin function to an RxJava Consumer. Every branch, else included, calls function with
 * the received value, so kind does not change the result.
 */
package ui.listeners

import io.reactivex.functions.Consumer

class FunctionConsumer<T>(val function: (T) -> Unit, val kind: Int) : Consumer<T> {
    override fun accept(t: T) {
        when(kind) {
            1-> function.invoke(t)
            2-> function.invoke(t)
            3-> function.invoke(t)
            4-> function.invoke(t)
            5-> function.invoke(t)
            6-> function.invoke(t)
            7-> function.invoke(t)
            else-> function.invoke(t)
        }
    }
}
