/*
 * Reduces a book's purchase products to a BookPurchaseState, passed to up.u.r.
 */
package account.store

import com.evsanor.pressreader.android.core.catalog.books.model.BookPurchaseProduct
import xe.BookPurchaseState

object FirstPurchasedProductMapper : (Any?) -> Any? {
    override fun invoke(products: Any?): Any? {
        val purchaseProducts = products as List<BookPurchaseProduct>
        // A product priced exactly 0f counts as purchased, so prices [4.99, 0] give Purchased with
        // the second product, [4.99] gives Pending, and [] gives NotPurchased.
        val first = purchaseProducts.firstOrNull { it.price == 0f }
        return up.u.r(
            when {
                first != null -> BookPurchaseState.Purchased(first)
                purchaseProducts.isNotEmpty() -> BookPurchaseState.Pending
                else -> BookPurchaseState.NotPurchased
            }
        )
    }

}
