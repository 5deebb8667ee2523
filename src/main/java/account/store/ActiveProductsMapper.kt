/*
 * Emits each element of the given list, in order, through an Observable.
 */
package account.store

object ActiveProductsMapper : (Any?) -> Any? {
    override fun invoke(activeBooksProducts: Any?): Any? {
        return io.reactivex.Observable.fromIterable(activeBooksProducts as List<Any?>)
    }
}
