package app.ixdarix

/**
 * The purchase the payment screens are going through: the product asked for and the screen it
 * was started from. Cleared when the payment screen goes away.
 */
object PurchaseSession {
    @JvmStatic
    var productId: String? = null

    @JvmStatic
    var source: String? = null

    @JvmStatic
    fun clear() {
        productId = null
        source = null
    }
}
