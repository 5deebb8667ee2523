/*
 * Adapts a Kotlin (T) -> Unit function to the o_2 interface by forwarding a() to it, and exposes
 * that function through FunctionAdapter.
 */
package app.util

import kotlin.jvm.internal.FunctionAdapter
import p1.o_2

internal class ConsumerFunctionWrapper<T>(
        private val function: (T) -> Unit
) : o_2<T & Any>, FunctionAdapter {
    override fun a(item: T & Any) = function.invoke(item)

    // Two wrappers are equal when they wrap the same function
    override fun equals(other: Any?): Boolean {
        // Any o_2 that is also a FunctionAdapter counts as equal when its delegate equals this
        // function.
        return other is o_2<*>
                && other is FunctionAdapter
                && function == other.functionDelegate
    }

    /**
     * Hashing the wrapped function keeps hashCode consistent with equals.
     */
    override fun hashCode(): Int = function.hashCode()

    override val functionDelegate: Function<*>
        get() = function
}
