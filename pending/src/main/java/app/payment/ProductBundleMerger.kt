/*
 * Final combining step of the payment data load: it takes the six loaded inputs, fills each
 * product of the shared issues response with its bundle's items and hub flag, stores the thumbnail
 * URL on the delegate, applies the SKU details and wraps it all in PaymentData. The response is
 * changed in place, so later readers see these values.
 */
package app.payment

import android.util.SparseArray
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import premium.PremiumInfo

class ProductBundleMerger(
    private val response: GetIssuesResponse,
    private val presenter: PaymentDelegate
) : Function6<List<SubscriptionPlan>, SparseArray<RegistrationFieldData>, Map<String, SkuDetails>, PremiumInfo, List<Bundle>, String, PaymentData> {

    override fun invoke(
        plans: List<SubscriptionPlan>,
        arrayOfRegistrationField: SparseArray<RegistrationFieldData>,
        map: Map<String, SkuDetails>,
        pInfo: PremiumInfo,
        bundleList: List<Bundle>,
        thumbnailUrls: String
    ): PaymentData {
        response.iapProducts.forEach {
            val bundleTypes = bundleList.firstOrNull { t -> t.id == it.bundleId }?.items
            val isBundleHub = bundleList.firstOrNull { t -> t.id == it.bundleId }?.isHub()
            if (bundleTypes != null) {
                it.bundleItems = bundleTypes
            }
            it.isBundleHub = isBundleHub?: false
            // A hub bundle with no items gets Int.MAX_VALUE as its size; otherwise the size is the
            // item count, so a product whose bundle is not found keeps its old items and their
            // count.
            it.bundleSize = if (isBundleHub == true && it.bundleItems.isEmpty()) Int.MAX_VALUE else it.bundleItems.size
        }
        presenter.thumbnailUrl = thumbnailUrls
        response.applySkuDetails(map)

        return PaymentData(plans, arrayOfRegistrationField, response, pInfo, null)
    }
}
