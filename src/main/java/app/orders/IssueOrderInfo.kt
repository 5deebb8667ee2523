package app.orders

import java.util.Date

/**
 * What the service says about ordering one issue: the free issues already used, the product that
 * sells it, the products on offer, whether it can be bought and until when the offer holds.
 */
class IssueOrderInfo(
    @JvmField val freeIssueCount: Int,
    @JvmField val productId: String?,
    @JvmField val productIds: List<String>,
    @JvmField val canPurchase: Boolean,
    @JvmField val expirationDate: Date?
) {
    fun isProductAvailable(productId: String?): Boolean = productId != null && productIds.contains(productId)

    /** True once the offer's expiration date has passed; an offer without one never expires. */
    fun isExpired(): Boolean = expirationDate != null && expirationDate.time < System.currentTimeMillis()
}
