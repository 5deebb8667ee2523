package app.factory

import billing.PurchaseRequest

/**
 * Makes the purchase requests an order sends with its issue request: the product bought, the
 * store's token and the buyer's account id.
 */
class PurchaseRequestFactory {
    @JvmOverloads
    fun create(sku: String?, token: String?, userId: String? = null): PurchaseRequest = PurchaseRequest(sku, token, userId)
}
