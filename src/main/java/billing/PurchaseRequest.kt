package billing

/**
 * A store purchase the content service still has to learn of: the product bought (sku), the
 * store's purchase token and, when the store names one, the buyer's account id. The order sends
 * them with the issue request (get-issues).
 */
class PurchaseRequest @JvmOverloads constructor(
    @JvmField val sku: String?,
    @JvmField val token: String?,
    @JvmField val userId: String? = null
)
