/*
 * Builds, for a given PremiumInfo, a Single that gathers everything the payment screen needs and
 * turns it into PaymentData. Six sources are prepared, namely plans, user profile, store product
 * details, premium info, thumbnail URL and selected product details, then zipped through
 * PaymentDataBuilder.
 */
package app.payment

import app.api.ImageUrls
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.registration.Subscription
import io.reactivex.Single
import app.orders.UserProfileRepository
import plans.PremiumInfo
import utils.applySchedulers

class PaymentStreamFactory(
    private val delegate: PaymentDelegate,
    private val issuesResponse: GetIssuesResponse,
    private val subscriptionPlans: Single<List<Subscription>>,
    private val service: Service
) : (PremiumInfo) -> Single<PaymentData> {
    private val productId: String? = null

    override fun invoke(it: PremiumInfo): Single<PaymentData> {

        // Wraps the given PremiumInfo so it can take part in the zip like the other sources.
        val basePremium = Single.just(it)

        val baseProducts = when {
            // With IAP enabled, product details are loaded for every SKU the issues response
            // lists; otherwise an empty map keeps the zip supplied.
            delegate.config.features.iapEnabled -> delegate.loadProductDetails(
                issuesResponse.iapProductSkus
            )
            else -> Single.just(emptyMap())
        }

        val releaseIdProducts = when {
            productId != null -> delegate.loadProductDetails(listOf(productId))
            else -> Single.just(emptyMap())
        }

        val subscriptions = subscriptionPlans.applySchedulers()
        val userData = UserProfileRepository.fetchProfile(delegate.userProfileRepository, service)
        val thumbnailUrl = ImageUrls.loadThumbnailUrls(service)

        // zip emits once all six sources succeed and fails if any one fails; the argument order
        // must match PaymentDataBuilder's parameter order.
        return Single.zip(subscriptions, userData, baseProducts, basePremium, thumbnailUrl, releaseIdProducts, PaymentDataBuilder(delegate, issuesResponse))
    }
}
