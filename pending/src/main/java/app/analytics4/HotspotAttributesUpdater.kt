/*
 * Copies the hotspot id and category from the first feed of each received pair onto the owner's
 * current braze user as custom attributes, and does nothing while no user is current.
 */
package app.analytics4

import android.util.Pair
import app.hotspot.FeedLoader
import app.mirovik.MirovikController

class HotspotAttributesUpdater(val owner: CatalogViewModel) : MirovikController.PairListener {
    override fun accept(t: Pair<FeedLoader, FeedLoader?>) {
        // Only the first element is read; the second, nullable feed is ignored.
        val hotspot: FeedLoader = t.first
        owner.braze.currentUser?.apply {
            // Missing values are reported as "0"
            val hotspotId = if (hotspot.hotspotId.isNullOrEmpty()) "0" else hotspot.hotspotId
            val hotspotCategory = if (hotspot.hotspotCategory.isNullOrEmpty()) "0" else hotspot.hotspotCategory
            setCustomUserAttribute("HotspotID", hotspotId!!)
            setCustomUserAttribute("HotspotCategory", hotspotCategory!!)
        }
    }
}
