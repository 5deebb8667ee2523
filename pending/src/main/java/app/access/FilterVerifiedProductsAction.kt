/*
 * Narrows status.products in place to those whose productId appears in the given list, keeping
 * their order, and returns the same status object.
 */
package app.access

import com.evsanor.pressreader.android.iap.IapProduct
import sg.IssueAccessStatus
import vq.ListUtils3

class FilterVerifiedProductsAction(private val status: IssueAccessStatus) : (List<String?>) -> IssueAccessStatus {
    override operator fun invoke(verifiedIapProduct: List<String?>): IssueAccessStatus {
        val filteredProducts: MutableList<IapProduct> = ArrayList()
        for (product in status.products) {
            if (verifiedIapProduct.contains(product.productId)) {
                filteredProducts.add(product)
            }
        }
        val statusProducts = status.products
        // The kept products are collected before clearing, and an empty id list leaves no products
        // at all.
        statusProducts.clear()
        statusProducts.addAll(filteredProducts)
        return status
    }
}
