/*
 * Adapts a Kotlin function to an RxJava Consumer; every kind value, matched or not, ends in the
 * same call that passes the item on.
 */
package account.store

class Function1Consumer (private val function: (Any) -> Unit, private val kind: Int) : io.reactivex.functions.Consumer<Any> {

    override fun accept(t: Any) {
        when (kind) {
            0 -> function.invoke(t)
            1 -> {
                function.invoke(t)
            }
            2, 3, 4, 5 -> function.invoke(t)
            else -> {
                function.invoke(t)
            }
        }
    }
}
