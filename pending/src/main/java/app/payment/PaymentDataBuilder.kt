/*
 * Combines the six results of the payment stream into one PaymentData. Before building it, it
 * stores the thumbnail URL on the delegate and applies the loaded SKU details to the shared issues
 * response, so PaymentData reads the updated response.
 */
package app.payment

import android.util.SparseArray
import com.android.billingclient.api.ProductDetails
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.registration.Subscription
import plans.PremiumInfo
import registration.RegistrationField

class PaymentDataBuilder(
    private val delegate: PaymentDelegate,
    private val issuesResponse: GetIssuesResponse
) : (
    List<Subscription>,
    SparseArray<RegistrationField>,
    Map<String, ProductDetails>,
    PremiumInfo,
    String,
    Map<String, ProductDetails>
) -> PaymentData {
    override fun invoke(
        subscriptionPlans: List<Subscription>,
        registrationFieldDataSparseArray: SparseArray<RegistrationField>,
        loadedSkuDetails: Map<String, ProductDetails>,
        premiumInfo: PremiumInfo,
        thumbnailUrl: String,
        selectedProductVal: Map<String, ProductDetails>
    ): PaymentData {
        delegate.thumbnailUrl = thumbnailUrl
        // This must happen before PaymentData is constructed, because its payment items are
        // computed from the response at construction.
        issuesResponse.applySkuDetails(loadedSkuDetails)
        // Only the first selected product is used, and an empty map leaves selectedProduct null.
        return PaymentData(
            subscriptionPlans,
            registrationFieldDataSparseArray,
            issuesResponse,
            premiumInfo,
            selectedProductVal.values.firstOrNull()
        )
    }
}
