/*
 * Merges a newly fetched page of books into the hub's Books section and publishes the updated hub
 * list. Every other section passes through unchanged. The Books section is rebuilt from its
 * existing single-book items, then the new books, then a trailing loader when more pages remain.
 */
package app.catalog.books

import app.ui.Resource
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.core.catalog.books.model.BookPagedResult
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView

class HubBooksMerger(
    private val items: List<HubItemView<*>>,
    private val viewModel: PublicationsHubViewModel
) : Function1<BookPagedResult, kotlin.Unit> {
    override fun invoke(result: BookPagedResult) {
        val hubItems = items.map { item ->
            if (item is HubItemView.Books) {
                // A non-null nextPage means the server has more pages, so a loader tile goes at
                // the end.
                val shouldShowLoading = result.nextPage != null

                //Extract the books already in the view
                val previousItems =
                    item.items.filterIsInstance<HubItem.SingleBook>()

                //New ones from the response
                val newItemsList =
                    result.books.map(HubItem::SingleBook)

                //Append the loading element to the end if necessary
                val finalList = previousItems.plus(newItemsList).plus(
                    if (shouldShowLoading) listOf(HubItem.Loader) else emptyList()
                )

                // The filter resets to the default, the next page is kept for the following
                // request, and the standout flag carries over.
                HubItemView.Books(
                    finalList,
                    NewspaperFilters.defaultFilter(null, 3),
                    result.nextPage,
                    item.standout
                )
            } else item
        }

        //Update view
        viewModel.hubState.value = Resource.SuccessState(hubItems, false)
    }
}
