package app.analytics4

import app.rx.Consumer

/**
 * Wraps function to be used a RxBus consumer
 */
class FunctionConsumer3<T>(@JvmField val function: (T) -> Unit, @JvmField val variant: Int) :
    Consumer<T> {
    /**
     * Each emitted value is passed straight to function. Anything it throws goes back to the
     * emitter.
     */
    override fun accept(value: T) {
        function(value)
    }
}
