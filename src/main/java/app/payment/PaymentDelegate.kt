package app.payment

import app.api.TrialEligibilityService
import app.config2.AppConfiguration
import app.config2.UserSettings
import app.orders.OrderRepository
import app.orders.UserProfileRepository
import billing.BillingService
import com.android.billingclient.api.ProductDetails
import io.reactivex.Single
import subscription.CatalogBundleLoader
import java.util.concurrent.ConcurrentHashMap

/**
 * Store data behind the payment screens: the store's details of the products on offer, kept by
 * product id once loaded so a later purchase can find them.
 */
class PaymentDelegate(
    val bundleLoader: CatalogBundleLoader,
    val orderRepository: OrderRepository,
    val trialEligibilityService: TrialEligibilityService,
    val billingService: BillingService,
    val appConfiguration: AppConfiguration,
    val userProfileRepository: UserProfileRepository,
    val userSettings: UserSettings,
) {
    private val productDetails = ConcurrentHashMap<String, ProductDetails>()

    /**
     * Loads the store's details of the given product ids and resolves with them by product id.
     * Ids the store does not offer are missing from the map; with no store the map is empty.
     */
    fun loadProducts(productIds: List<String>): Single<Map<String, ProductDetails>> =
        billingService.queryProducts(productIds)
            .map { details ->
                val byId = details.associateBy { it.productId }
                productDetails.putAll(byId)
                byId
            }

    /** Details of a product loaded before, or null. */
    fun productDetails(productId: String): ProductDetails? = productDetails[productId]
}
