/*
 * Turns an issue-access XML node into an IssueAccessInfo. It reads a balance from the user bundles
 * that have not expired, takes the result code and formatted price from the issue element, and
 * maps each product element to an IapProduct.
 */
package app.account3

import com.evsanor.pressreader.android.iap.IapProduct
import purchase.IssueAccessInfo
import xml.XmlNode

class IssueInfoParser {

    fun parseIssue(node: XmlNode): IssueAccessInfo {
        val bundles = node.getChild("user-bundles").children.filter {
            // A bundle counts only if it has a balance attribute and its is-expired is exactly
            // "0", so a bundle with no is-expired attribute is left out.
            it.attributes.containsKey("balance") && it.attributes["is-expired"] == "0"
        }
        val hasBundles = bundles.isNotEmpty()
        val balance = if (hasBundles) {
            // This takes the last matching bundle's balance and does not add them up: balances 5
            // then 3 give 3.
            bundles.last().attributes["balance"]?.toInt() ?: 0
        } else {
            0
        }

        val eligible = node.getChild("issue").attributes["result"] == "0"
        val needLogin = node.getChild("issue").attributes["result"] == "10"
        val price = node.getChild("issue").attributes["price-formatted"].orEmpty()

        val products = node.getChild("products").children.map { product ->
            product.run {
                IapProduct(
                    attributes["product-name"],
                    attributes["sku"],
                    attributes["is-subscription"] == "1",
                    attributes["non-consumable"] == "1",
                    attributes["is-renewable"] == "1",
                    attributes["back-issues"],
                    attributes["internal-bundle-id"]
                )
            }
        }.toList()

        return IssueAccessInfo(eligible, needLogin, products, balance, hasBundles, price)
    }
}
