@file:JvmName("BundleCoverage")

package app.catalog.books

import app.bundles.UserBundle
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle

/**
 * True when one of the reader's bundles gives access to one of the titles: the bundle lists the
 * title among its publications, or the catalog bundle of the same product lists it. With
 * includeAll, a bundle of every title ("all") counts too.
 */
fun List<UserBundle>.existAnyPublications(cids: List<String>, includeAll: Boolean, bundles: List<Bundle>?): Boolean {
    if (cids.isEmpty()) return false
    return any { entry ->
        val own = entry.publications.mapNotNull { it.cid }
        own.any { it in cids } ||
            (includeAll && "all" in own) ||
            bundles.orEmpty().any { bundle ->
                bundle.productId == entry.product.productId.toString() &&
                    (bundle.hasAnyCid(*cids.toTypedArray()) && (includeAll || "all" !in bundle.cids()))
            }
    }
}
