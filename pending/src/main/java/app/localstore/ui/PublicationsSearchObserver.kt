/*
 * Adds or removes the publications section at the top of the search results adapter based on a
 * publications search. A success with newspapers places a publications block and an empty item at
 * rows 0 and 1. No newspapers, an error or idle removes the section.
 */
package app.localstore.ui

import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import app.ui.Resource
import viewflow.ViewFlowBlock
import binding.BlockBinder
import model.ArticleModel

class PublicationsSearchObserver(val adapter: SearchResultsArticlesAdapter) : BlockBinder<Resource<PublicationsSearchResult>> {

    override fun onChanged(value: Resource<PublicationsSearchResult>) {
        val resource = value

        if (resource is Resource.SuccessState) {
            // The data is cast to a nullable collection, so a null list and an empty one both
            // count as no data.
            val hasData = !(resource.data.newspapers.data as Collection<*>?).isNullOrEmpty()
            if (!hasData) {
                adapter.removePublicationsSection()
            } else {
                // The startsWithPublications check stops repeated successes from inserting the two
                // rows twice. These are the two rows the books and interests observers skip with
                // their index 2.
                if (!adapter.startsWithPublications()) {
                    adapter.mData.add(0, ViewFlowBlock(ArticleModel(ArticleModel.ArticleState.SEARCH_PUBLICATIONS)))
                    adapter.mData.add(1, ViewFlowBlock(SearchResultsArticlesView.ArticlesEmptyItem()))
                    adapter.headerCount += 2
                    adapter.notifyItemRangeInserted(0, 2)
                    // onDataChanged runs only when rows were inserted, and only after they have
                    // been reported.
                    adapter.onDataChanged?.invoke()
                }

                // The footer is requested on every non-empty success, whether or not rows were
                // added.
                adapter.addLoadStoriesFooter()
            }

        } else if (resource is Resource.ErrorState) {
            adapter.removePublicationsSection()
        } else if (resource is Resource.IdleState) {
            adapter.removePublicationsSection()
        }
    }
}
