package subscription

import com.evsanor.pressreader.android.core.catalog.bundles.Bundle

/**
 * True at the first bundle that has status 1, is final when isFinal is set, and covers all titles
 * or any given cid; an empty list gives false.
 */
fun List<Bundle>.hasMatchingBundle(cids: List<String>, isFinal: Boolean): Boolean {
    for (bundle in this) {
        if (bundle.status == 1 && (!isFinal || bundle.isFinal)) {
            if (bundle.coversAllTitles() || bundle.containsAnyCid(*cids.toTypedArray())) {
                return true
            }
        }
    }
    return false
}
