/*
 * Hands each non-null collections resource to the fragment's updateCollectionsMenu; null emissions
 * are dropped.
 */
package app.collections

import app.models.CollectionsData
import app.ui.Resource

internal class ResourceForwarder(
    private val fragment: CollectionFragment
) : (Resource<CollectionsData>?) -> Unit {
    override fun invoke(resource: Resource<CollectionsData>?) {
        if (resource != null) {
            fragment.updateCollectionsMenu(resource)
        }
    }
}
