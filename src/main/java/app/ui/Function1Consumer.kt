/*
 * Adapts a Kotlin one-argument function to an RxJava Consumer: accept hands each emitted value to
 * function, and every value of kind leads to that same call.
 */
package app.ui

import io.reactivex.functions.Consumer

class Function1Consumer(
        @JvmField val function: Function1<Any?, Any?>,
        @JvmField val kind: Int
) : Consumer<Any?> {
        override fun accept(p0: Any?) {
        when (kind) {
        0 -> {
        function.invoke(p0)
        }
        1 -> {
        function.invoke(p0)
        }
        2 -> {
        function.invoke(p0)
        }
        3 -> {
        function.invoke(p0)
        }
        else -> function.invoke(p0)
        }
        }
}
