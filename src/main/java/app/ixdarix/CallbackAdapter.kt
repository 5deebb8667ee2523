package app.ixdarix

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

// Exposes a Kotlin function as both an Rx Function and an Rx Consumer
class CallbackAdapter<T : Any, R : Any>(
    private val function: (T) -> R,
    private val kind: Int,
) : Function<T, R>, Consumer<T> {

    /**
     * The consumer form runs the function and drops its result.
     */
    override fun accept(value: T) {
        function(value)
    }

    override fun apply(value: T): R = function(value)
}
