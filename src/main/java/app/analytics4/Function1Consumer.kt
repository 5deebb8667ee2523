/*
 * Wraps a one-argument function as an RxJava Consumer; every type value, listed or not, calls the
 * function with the item.
 */
package app.analytics4

class Function1Consumer<T>(val owner: (T) -> Unit, val type: Int) : io.reactivex.functions.Consumer<T> {
    override fun accept(p: T) {
        when(type) {
            0 -> owner(p)
            1 -> owner(p)
            2 -> owner(p)
            3 -> owner(p)
            4 -> owner(p)
            5 -> owner(p)
            else -> owner(p)
        }
    }
}
