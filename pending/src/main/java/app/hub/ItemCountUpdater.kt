/*
 * Posts the size of a successful item collection to the count live data; a null collection posts
 * null, and other results post nothing.
 */
package app.hub

import app.catalog.ItemCollection
import app.catalog.ItemList
import app.ui.Resource
import app.ui.isSuccess

/**
 * Publishes the item count of a successful result
 */
class ItemCountUpdater(private val viewModel: HubViewModel) : (Resource<ItemCollection>) -> Unit {
    override fun invoke(p1: Resource<ItemCollection>) {
        if (p1.isSuccess()) {
            viewModel.countLiveData.postValue((p1.data as ItemList?)?.size)
        }
    }
}
