@file:JvmName("BundleFilters")

package subscription

import com.evsanor.pressreader.android.core.catalog.bundles.Bundle

/**
 * True when one of the bundles gives access to one of the titles. A bundle of every title ("all")
 * counts only with [includeAll].
 */
fun List<Bundle>.filterInAnyPublications(cids: List<String>, includeAll: Boolean): Boolean {
    if (cids.isEmpty()) return false
    return any { bundle ->
        bundle.hasAnyCid(*cids.toTypedArray()) && (includeAll || "all" !in bundle.cids())
    }
}
