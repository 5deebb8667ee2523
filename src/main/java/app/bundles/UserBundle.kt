package app.bundles

import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import subscription.SubscriptionState
import java.util.Date

/**
 * A bundle the user holds (get-active-user-bundles): what was bought, its state, when it renews and
 * the publications it gives access to.
 */
class UserBundle(
    val userProductId: Int,
    val product: BundleProduct,
    val status: SubscriptionState,
) {
    var renewDate: Date? = null
    val publications: MutableList<CatalogItem> = ArrayList()

    /** Name of the behaviour profile that manages the subscription; null when none does. */
    var associatedSubscriptionBehaviourProfileName: String? = null

}
