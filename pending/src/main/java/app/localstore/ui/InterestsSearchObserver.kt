/*
 * Handles the interests section the way the books observer handles books: a non-empty success
 * inserts a search-interests block and a footer item after any publications and books rows. Empty,
 * error and idle results remove the section. Only missing rows are added, and both headerCount and
 * the insertion notice follow the number added.
 */
package app.localstore.ui

import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import app.ui.Resource
import viewflow.ViewFlowBlock
import binding.BlockBinder
import app.feed.items.ArticleItem
import model.ArticleModel

class InterestsSearchObserver(val adapter: SearchResultsArticlesAdapter) : BlockBinder<Resource<List<ArticleItem>>> {

    override fun onChanged(value: Resource<List<ArticleItem>>) {
        val resource = value

        if (resource is Resource.SuccessState) {
            val hasData = resource.data.isNotEmpty()
            if (!hasData) {
                adapter.removeInterestsSection()
            } else {
                var startIndex = if (adapter.startsWithPublications()) 2 else 0
                // When the adapter finds a books block, two more rows are skipped, so with
                // publications and books present, interests start at index 4.
                if (adapter.mData.any { adapter.isBooksBlock(it) }) {
                    startIndex += 2
                }


                var newItems = 0
                if (adapter.mData.none { adapter.isSearchInterestsBlock(it) }) {
                    adapter.mData.add(startIndex, ViewFlowBlock(ArticleModel(ArticleModel.ArticleState.SEARCH_INTERESTS)))
                    newItems++
                }

                if (adapter.mData.none { adapter.isInterestsBlock(it) }) {
                    adapter.mData.add(startIndex + 1, ViewFlowBlock(SearchResultsArticlesView.ArticlesFooterItem()))
                    // If the interests block already existed, only the footer item is new, so the
                    // reported range is moved one row down.
                    if (newItems == 0) startIndex++
                    newItems++
                }

                // headerCount grows by 0 to 2 rows; when nothing was added, a range of length zero
                // is reported.
                adapter.headerCount += newItems
                adapter.notifyItemRangeInserted(startIndex, newItems)
                adapter.addLoadStoriesFooter()
            }

        } else if (resource is Resource.ErrorState) {
            adapter.removeInterestsSection()
        } else if (resource is Resource.IdleState) {
            adapter.removeInterestsSection()
        }
    }
}
