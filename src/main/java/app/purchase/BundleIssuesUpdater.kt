/*
 * Runs once product details arrive, keyed by product id: it pushes them into the issues response,
 * prices each bundle from its matching details and posts the rebuilt purchase items to the view
 * model. Prices are written onto the given bundle objects.
 */
package app.purchase

import com.android.billingclient.api.ProductDetails
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.iap.IapProduct

import app.ui.Resource

internal class BundleIssuesUpdater(
    private val response: GetIssuesResponse?,
    private val bundles: List<Bundle>,
    private val owner: BundlePaymentViewModel,
    private val iapProducts: List<IapProduct>,
    private val resultFlow: Resource<List<Bundle>>
) : (Map<String, ProductDetails>) -> Unit {

    override fun invoke(it: Map<String, ProductDetails>) {
        response?.updateProductDetails(it)
        bundles.forEach { bundle ->
            it[bundle.productId()]?.let { sku ->
                // Falls back to the one-time purchase price when no subscription price is available.
                bundle.price = with(owner) {
                    // The subscription price is the last pricing phase of the first offer, e.g.
                    // phases trial then 4.99 give 4.99.
                    sku.subscriptionOfferDetails
                        ?.firstOrNull()
                        ?.pricingPhases
                        ?.pricingPhaseList
                        ?.lastOrNull()
                        ?.formattedPrice
                } ?: sku.oneTimePurchaseOfferDetails?.formattedPrice
            }
        }
        // Bundles missing from the map keep their earlier price; any still null or empty are
        // dropped, e.g. three bundles with one unpriced leave two.
        val updatedBundles = bundles.filter { !it.price.isNullOrEmpty() }
        val items = owner.buildItems(updatedBundles, iapProducts, response)
        // postValue can be called from a background thread.
        owner.itemsResult.postValue(resultFlow.map(items))
    }
}
