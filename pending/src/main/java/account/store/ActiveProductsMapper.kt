package account.store

object ActiveProductsMapper : (Any?) -> Any? {
    override fun invoke(activeBooksProducts: Any?): Any? {
        // The input must be a List, or the cast throws ClassCastException.
        return up.o_2.k(activeBooksProducts as List<Any?>)
    }
}
