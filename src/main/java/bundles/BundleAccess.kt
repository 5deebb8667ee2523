package bundles

import app.bundles.UserBundle
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import subscription.SubscriptionState

/**
 * Whether the user's bundles give access to a publication.
 */
object BundleAccess {
    /**
     * True when an active bundle of the user includes one of [cids] (with [all], every one of
     * them). A bundle's publications come from the bundle itself or, when it lists none, from the
     * offered bundle with the same product.
     */
    @JvmStatic
    fun hasAccess(userBundles: List<UserBundle>, cids: List<String>, all: Boolean, bundles: List<Bundle>): Boolean {
        if (cids.isEmpty()) return false
        val covered = HashSet<String>()
        for (userBundle in userBundles) {
            if (userBundle.status != SubscriptionState.Active) continue
            userBundle.publications.mapNotNullTo(covered) { it.cid }
            val offer = bundles.firstOrNull { it.productId == userBundle.product.productId.toString() }
            offer?.cids()?.let { covered.addAll(it) }
        }
        return if (all) covered.containsAll(cids) else cids.any { it in covered }
    }
}
