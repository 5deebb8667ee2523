/*
 * Builds the payment data source for a PremiumInfo from six sources: subscription plans, the
 * profile, SKU details, the premium info itself, bundles for the response's product bundle ids,
 * and thumbnail URLs. It passes them, with a ProductBundleMerger over the same response, to u.G.
 */
package app.payment

import catalog.loadThumbnailUrls
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.registration.Subscription
import premium.PremiumInfo
import profile.fetchProfile
import subscriptions.DateFormats
import up.u

class SubscriptionSourceFactory(
    private val presenter: PaymentDelegate,
    private val response: GetIssuesResponse,
    private val subscriptionsUpdates: u<List<Subscription>>,
    private val service: Service
): Function1<PremiumInfo, u<PaymentData>> {

    override fun invoke(premiumInfoSource: PremiumInfo): u<PaymentData> {

        val source1 = u.r(premiumInfoSource)

        // SKU details are loaded only when billing is enabled in the config; otherwise the merger
        // receives an empty map.
        val source2 = when {
            presenter.config.billing.isEnabled -> {
                val iapIds = response.iapProductSkus
                presenter.loadSkuDetails(iapIds)
            }
            else -> u.r(emptyMap<String, SkuDetails>())
        }
        val ids = response.iapProducts.map { i -> i.bundleId }
        val source3 = DateFormats.toPlans(subscriptionsUpdates)
        val source4 = fetchProfile(presenter.profileRepository, service)
        val source5 = presenter.catalogRepository.loadBundles(service, ids)
        val source6 = loadThumbnailUrls(service)

        // The argument order must match ProductBundleMerger's parameters, which is why source3 and
        // source4 come before source2.
        return u.G(
            source3,
            source4,
            source2,
            source1,
            source5,
            source6,
        ProductBundleMerger(response, presenter))
    }
}
