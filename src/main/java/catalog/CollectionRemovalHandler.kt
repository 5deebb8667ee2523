/*
 * Runs as the success step of ProfileIdHandler's collection request and edits the received
 * ItemCollection in place before publishing it.
 */
package catalog

import app.collection.ItemCollection
import app.ui.Resource

/**
 * Drops the currently selected collection from the loaded list and publishes the result.
 */
internal class CollectionRemovalHandler(
    private val viewModel: CatalogViewModel,
    private val title: String
) : (ItemCollection) -> Unit {
    override fun invoke(it: ItemCollection) {
        val itemCount: Int = it.size
        // itemCount is read once, so at most one matching item, the first one, is removed.
        for (index in 0 until itemCount) {
            val id = it[index].id
            val currentItem = viewModel.selectedCollection?.id
            if (id == currentItem) {
                it.removeAt(index)
                // The break is needed because removing an item shortens the list, and continuing
                // up to the original itemCount would index past its end.
                break
            }
        }
        // ProfileIdHandler passes the profile id here, so that id becomes the title.
        it.title = title
        viewModel.collectionsState.value = Resource.SuccessState(it, false)
    }
}
