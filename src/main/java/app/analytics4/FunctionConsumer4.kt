package app.analytics4

/**
 * Adapts a Kotlin lambda so it can be passed where a Consumer is expected; accept forwards the value
 * unchanged.
 */
internal class FunctionConsumer4(private val action: (Any?) -> Unit, private val variant: Int) : io.reactivex.functions.Consumer<Any?> {
    override fun accept(t: Any?) {
        action(t)
    }
}
