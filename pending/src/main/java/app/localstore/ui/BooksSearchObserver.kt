/*
 * Adds or removes the books section of the search results adapter based on a books search result.
 * A non-empty success makes sure a books block and an articles header sit right after any
 * publications rows. Empty, error and idle results remove both the books and the interests rows.
 */
package app.localstore.ui

import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import app.ui.Resource
import viewflow.ViewFlowBlock
import binding.BlockBinder
import app.feed.items.ArticleItem
import model.ArticleModel

class BooksSearchObserver (val adapter: SearchResultsArticlesAdapter) : BlockBinder<Resource<List<ArticleItem>>> {

    override fun onChanged(value: Resource<List<ArticleItem>>) {
        val resource = value

        if (resource is Resource.SuccessState) {
            val hasData = resource.data.isNotEmpty()
            if (!hasData) {
                adapter.removeBooksAndInterests()
            } else {
                // Index 2 skips the publications block and its empty item when they lead the list,
                // which are the two rows the publications observer puts at the top.
                var startIndex = if (adapter.startsWithPublications()) 2 else 0

                var newItems = 0
                if (adapter.mData.none { adapter.isSearchBooksBlock(it) }) {
                    adapter.mData.add(startIndex, ViewFlowBlock(ArticleModel(ArticleModel.ArticleState.SEARCH_BOOKS)))
                    newItems++
                }

                if (adapter.mData.none { adapter.isBooksBlock(it) }) {
                    adapter.mData.add(startIndex + 1, ViewFlowBlock(SearchResultsArticlesView.ArticlesHeaderItem()))
                    // If the books block already existed, only the header is new, so the reported
                    // range starts one row later; with publications present, startIndex 2 becomes
                    // 3 and one row is reported.
                    if (newItems == 0) startIndex++
                    newItems++
                }

                // headerCount grows by the rows actually inserted, from 0 to 2; when both rows
                // already exist the reported range has length zero.
                adapter.headerCount += newItems
                adapter.notifyItemRangeInserted(startIndex, newItems)
                adapter.addLoadStoriesFooter()
            }

        } else if (resource is Resource.ErrorState) {
            adapter.removeBooksAndInterests()
        } else if (resource is Resource.IdleState) {
            adapter.removeBooksAndInterests()
        }
    }
}
