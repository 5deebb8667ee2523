package catalog

import com.evsanor.pressreader.android.core.catalog.bundles.Bundle

/**
 * Whether the reader's bundles open a title.
 */
object SubscriptionAccess {

    /**
     * True when one of the bundles lists one of the cids. A bundle of every title ("all") counts
     * only with includeAll.
     */
    @JvmStatic
    fun hasAccess(bundles: List<Bundle>, cids: List<String>, includeAll: Boolean): Boolean {
        if (cids.isEmpty()) return false
        return bundles.any { bundle ->
            if ("all" in bundle.cids()) includeAll else bundle.hasAnyCid(*cids.toTypedArray())
        }
    }
}
