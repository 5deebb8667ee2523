/*
 * Publishes a loaded collection list to collectionsState as a success resource, replacing the
 * loading state.
 */
package app.collections2

import app.collection.ItemCollection
import app.ui.Resource

class SuccessHandler(private val owner: CollectionsViewModel) : Function1<ItemCollection, Unit> {

    override fun invoke(result: ItemCollection) {
        owner.collectionsState.value = Resource.SuccessState(result, false)
    }
}
