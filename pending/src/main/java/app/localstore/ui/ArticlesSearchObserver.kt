/*
 * Updates the article list of a search results adapter as the article search changes state. A
 * success for the current query either appends a further page taken from startOffset onward, or
 * replaces the list with a stories header followed by the items. Loading adds a header and three
 * placeholder rows, or moves the items out from under pinned blocks. Error and idle reset the
 * list, and error also shows a network toast. Each branch edits adapter.mData directly and then
 * reports the exact range it inserted, so the counts passed to notifyItemRangeInserted must match
 * the rows added.
 */
package app.localstore.ui

import android.widget.Toast
import app.di2.AppComponent2
import app.ui.Resource
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.publications.adapter.PublicationsAdapter
import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import viewflow.LoadingPlaceholderBlock
import binding.BlockBinder

class ArticlesSearchObserver(val adapter: SearchResultsArticlesAdapter) : BlockBinder<Resource<ArticlesSearchResult>> {
    
    override fun onChanged(value: Resource<ArticlesSearchResult>) {
        val resource = value

        if (resource is Resource.SuccessState) {
            val result = resource.data
            // Results the adapter does not accept as its current query are ignored completely, in
            // every branch below.
            if (adapter.isCurrentQuery(result)) {
                if (adapter.hasSections) adapter.removeLoadStories()

                // notifying is true only while updateData runs and is cleared straight after it.
                adapter.notifying = true
                adapter.updateData()
                adapter.notifying = false

                val startOffset = result.startOffset
                val items = result.items
                // A nonzero startOffset means items also holds the earlier pages. That case is
                // handled as a further page unless the adapter shows only pinned items; in that
                // case, and for a first page, the else branch rebuilds the list.
                if (startOffset != 0 && !adapter.hasOnlyPinnedItems()) {
                    // load more

                    val startSize = adapter.mData.size
                    if (items != null && items.size > startOffset) {
                        // Example: startOffset 20 and 30 items give 10 new blocks, inserted where
                        // mData previously ended.
                        val newItems = items.subList(startOffset, items.size)
                        adapter.mData.addAll(adapter.toViewBlocks(newItems))
                        adapter.notifyItemRangeInserted(startSize, newItems.size)



                        // Statistics are tracked only when the section now selected in the view
                        // model matches: All when the adapter has sections, otherwise Articles.
                        // The count reported is the full items.size, not just the new page.
                        val booksSection = if (adapter.hasSections) PublicationsAdapter.BooksSection.All else PublicationsAdapter.BooksSection.Articles
                        val currentSection =adapter.viewModelRef.get()?.publicationsMutable?.d()
                        if (currentSection == booksSection) {
                            AppComponent2.getInstance().statistic.trackSearchResults(items.size, adapter.hasSections)
                        }
                    } else {
                        // When the page brought nothing past the offset, loading is set to true,
                        // the same as for an empty first page.
                        adapter.loading = true
                    }
                } else {
                    if (items != null && !items.isEmpty()) {
                        adapter.replaceData(true)
                        val startSize = adapter.mData.size
                        // addSearchStoriesHeader returns how many header rows it appended. The
                        // range therefore starts at the size before the header and covers header
                        // plus items, e.g. size 2, one header row and 10 items give range (2, 11).
                        val newItems = adapter.addSearchStoriesHeader()

                        adapter.mData.addAll(adapter.toViewBlocks(items))
                        adapter.notifyItemRangeInserted(startSize, items.size + newItems)
                        adapter.loading = false
                    } else {
                        adapter.replaceData(false)
                        adapter.loading = true
                    }
                }
            }
        } else if (resource is Resource.LoadingState) {
            // With sections, any load-stories row is removed and a stories header is added if
            // needed. Only rows that were actually added are reported.
            if (adapter.hasSections) {
                adapter.removeLoadStories()
                val startSize = adapter.mData.size
                val newItems = adapter.addSearchStoriesHeader()

                if (newItems > 0) {
                    adapter.notifyItemRangeInserted(startSize, newItems)
                }
            }

            if (adapter.currentItems().isEmpty()) {
                adapter.mData.add(LoadingPlaceholderBlock())
                adapter.mData.add(LoadingPlaceholderBlock())
                adapter.mData.add(LoadingPlaceholderBlock())
                // The three placeholders were just appended, so their range starts three rows
                // before the new end.
                adapter.notifyItemRangeInserted(adapter.mData.size - 3, 3)
            } else {
                // When only pinned items are shown, the current items are added again as blocks
                // after a stories header, and then loading is finished.
                if (adapter.hasOnlyPinnedItems()) {
                    val newItems = adapter.currentItems()

                    val startSize = adapter.mData.size
                    val newHeaderItems = adapter.addSearchStoriesHeader()
                    adapter.mData.addAll(adapter.toViewBlocks(newItems))
                    adapter.notifyItemRangeInserted(startSize, newItems.size + newHeaderItems)
                }
                adapter.finishLoading()
            }
        } else if (resource is Resource.ErrorState) {
            if (adapter.hasSections) {
                adapter.removeLoadStories()
            }
            adapter.notifying = true
            adapter.updateData()
            adapter.notifying = false
            adapter.replaceData(false)
            // The toast uses the application context from AppComponent2, so it does not depend on
            // any view of the list.
            Toast.makeText(AppComponent2.getInstance().appContext, AppComponent2.getInstance().appContext.getString(R.string.error_network_error), Toast.LENGTH_LONG).show()
        } else if (resource is Resource.IdleState) {
            adapter.notifying = true
            adapter.updateData()
            adapter.notifying = false
            adapter.replaceData(false)
        }
    }
}
