/*
 * Passes each page of article search results on to an ArticleSearchDataSource: on success it takes
 * the items from startOffset onward as the new page. Loading and error states are ignored.
 */
package app.localstore.ui

import app.ui.Resource
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import binding.BlockBinder

class ArticlesPageObserver(val dataSource: ArticleSearchDataSource) : BlockBinder<Resource<ArticlesSearchResult>> {
    override fun onChanged(value: Resource<ArticlesSearchResult>) {
        val resource = value

        if (resource is Resource.SuccessState) {
            val result = resource.data
            val items = result.items ?: ArrayList()
            // The items before startOffset belong to earlier pages; subList throws if startOffset
            // is greater than the list size.
            val newItems = items.subList(result.startOffset, items.size)

            if (newItems.isEmpty()) {
                // An empty page marks the source as fully loaded, and the pending result is left
                // alone.
                dataSource.hasLoaded = true
            } else {
                dataSource.pendingResult?.onNext(newItems)
                dataSource.pendingResult?.onComplete()
            }
        }
    }

}
