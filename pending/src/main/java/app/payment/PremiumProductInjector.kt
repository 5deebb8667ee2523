/*
 * Passes a PremiumInfo through unchanged, but first may append a product entry for its sku to the
 * shared issues response's iapProducts list.
 */
package app.payment

import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.iap.IapProduct
import premium.PremiumInfo
import util.UrlUtils

class PremiumProductInjector(
    private val hasPremium: Boolean,
    private val response: GetIssuesResponse
): Function1<PremiumInfo, PremiumInfo> {

    override fun invoke(premiumProductInfo: PremiumInfo): PremiumInfo {
        // An entry is appended only when the user lacks premium, no product already has this sku,
        // and UrlUtils accepts the sku, so repeated calls add at most one entry per sku.
        if (!hasPremium) {
            if (response.iapProducts.firstOrNull { it.sku == premiumProductInfo.sku } == null) {
                if (UrlUtils.isValid(premiumProductInfo.sku)) {
                    response.iapProducts.add(
                        IapProduct(
                            "",
                            premiumProductInfo.sku,
                            false,
                            false,
                            false,
                            "",
                            ""
                        )
                    )
                }
            }
        }
        return premiumProductInfo
    }
}
