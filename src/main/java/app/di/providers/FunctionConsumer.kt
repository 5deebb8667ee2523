/*
 * Adapts a Kotlin function to an RxJava Consumer so a lambda can be passed wherever the library
 * expects a Consumer.
 */
package app.di.providers

internal class FunctionConsumer<T>(
    private val function: (T) -> Unit,
    private val kind: Int
) : io.reactivex.functions.Consumer<T> {
    override fun accept(t: T) {
        // Every kind, including values outside 0 to 5, ends in the same call with t.
        when (kind) {
            0 -> function.invoke(t)
            1 -> function.invoke(t)
            2 -> function.invoke(t)
            3 -> function.invoke(t)
            4 -> function.invoke(t)
            5 -> function.invoke(t)
            else -> function.invoke(t)
        }
    }
}
