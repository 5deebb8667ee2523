/*
 * Immutable values for one purchased product; balance, dates and period may be null.
 */
package store.purchase

data class PurchaseProductsVmModel(
    val id: Int,
    val productName: String,
    val balance: String?,
    val renewalDate: String?,
    val endDate: String?,
    val period: String?,
    val backArchive: String
)
