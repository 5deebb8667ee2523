package app.analytics4

/**
 * Adapts a Kotlin lambda so it can be passed where xp.e_2 is expected; accept forwards the value
 * unchanged.
 */
internal class FunctionConsumer4(private val action: (Any?) -> Unit, private val variant: Int) : io.reactivex.functions.Consumer<Any?> {
    override fun accept(t: Any?) {
        action(t)
    }
}
