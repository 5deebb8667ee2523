/*
 * Builds one overall search state from the articles, publication-newspapers, downloaded and books
 * results held by the search view model, and passes it to booksState. The cases are tested in a
 * fixed order and the first match returns, so earlier cases win. Downloaded and books results
 * count only when showDownloaded or booksAvailable is set; otherwise their conditions are treated
 * as met. Error states carry a message and a flag, which is true for the server error and for the
 * search error on a mismatched query, and false elsewhere.
 */
package app.catalog.books

import app.ui.Resource
import app.ui.getDataOrNull
import app.ui.isError
import app.ui.isSuccess
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult

/**
 * State reduction lambda for search view model.
 */
class SearchStateReducer(val viewModel: SearchViewModel) : (Any?) -> Unit {
    /**
     * The argument is not read; the outcome depends only on the view model's current results and
     * flags.
     */
    override fun invoke(data: Any?) {
        val viewModel = viewModel
        // Any of these four may be null, so the later checks test for null or use getDataOrNull.
        val articlesResult = viewModel.articlesParamsA.d()
        val publicationNewspapersResult = viewModel.articlesParamsB.d()
        val downloadedResult = viewModel.topicsMutable.d()
        val booksResult = viewModel.booksResult.d()
        
        // All loading
        if (viewModel.isLoading(articlesResult) &&
            viewModel.isLoading(publicationNewspapersResult) &&
            (!viewModel.showDownloaded || viewModel.isLoading(downloadedResult)) &&
            (!viewModel.booksAvailable || viewModel.isLoading(booksResult))
        ) {
            // Example: with showDownloaded false and booksAvailable true, loading is reported once
            // articles, newspapers and books are all loading, whatever the downloaded result
            // holds.
            viewModel.booksState.k(Resource.LoadingState())
            return
        }
        
        // All failed
        if (articlesResult != null && articlesResult.isError() &&
            (!viewModel.showDownloaded || downloadedResult != null && downloadedResult.isError()) &&
            (!viewModel.booksAvailable || booksResult != null && booksResult.isError()) &&
            (publicationNewspapersResult.getDataOrNull() as? PublicationsSearchResult)?.newspapers?.data?.isEmpty() != false
        ) {
            // Articles must be an error to get here, so the cast to ErrorState holds and its
            // message is reused; newspapers with null data or no list count as empty through the
            // != false test.
            viewModel.booksState.k(Resource.ErrorState((articlesResult as Resource.ErrorState<ArticlesSearchResult>).message, false))
            return
        }
        
        // Error contacting server (unexpected error)
        if ((articlesResult == null || articlesResult is Resource.IdleState || articlesResult.isSuccess() && (articlesResult.data as? ArticlesSearchResult)?.query != viewModel.searchRepository.query) &&
            (!viewModel.showDownloaded || downloadedResult != null && downloadedResult.isError()) &&
            (!viewModel.booksAvailable || booksResult != null && booksResult.isError()) &&
            publicationNewspapersResult != null && publicationNewspapersResult.isError()
        ) {
            // Reached when articles are absent, idle, or succeeded for a query other than
            // searchRepository.query, while newspapers and every enabled optional source failed.
            viewModel.booksState.k(Resource.ErrorState(viewModel.resourcesManager.getString(R.string.error_contacting_server), true))
            return
        }
        
        // Error searching
        if ((articlesResult == null || articlesResult is Resource.IdleState || articlesResult.isSuccess() && (articlesResult.data as? ArticlesSearchResult)?.query != viewModel.searchRepository.query) &&
            (!viewModel.showDownloaded || downloadedResult != null && downloadedResult.isSuccess() && downloadedResult.data?.isEmpty() == true) &&
            (!viewModel.booksAvailable || booksResult != null && booksResult.isSuccess() && booksResult.data?.isEmpty() == true) &&
            publicationNewspapersResult != null && publicationNewspapersResult.isSuccess() && (publicationNewspapersResult.data as? PublicationsSearchResult)?.newspapers?.data?.isEmpty() != false
        ) {
            // Same articles condition as above, but each enabled source succeeded with empty data;
            // String.format inserts searchRepository.query into the error_searching text.
            viewModel.booksState.k(Resource.ErrorState(String.format(viewModel.resourcesManager.getString(R.string.error_searching), viewModel.searchRepository.query), true))
            return
        }
        
        // Error searching with an empty articles result
        if (articlesResult != null && articlesResult.isSuccess() &&
            (articlesResult.data as? ArticlesSearchResult)?.items?.isEmpty() == true &&
            (!viewModel.showDownloaded || downloadedResult != null && downloadedResult.isSuccess() && downloadedResult.data?.isEmpty() == true) &&
            (!viewModel.booksAvailable || booksResult != null && booksResult.isSuccess() && booksResult.data?.isEmpty() == true) &&
            publicationNewspapersResult != null && publicationNewspapersResult.isSuccess() && (publicationNewspapersResult.data as? PublicationsSearchResult)?.newspapers?.data?.isEmpty() != false
        ) {
            // Here articles succeeded with an empty item list; otherwise this matches the previous
            // case, except that the flag is false.
            viewModel.booksState.k(Resource.ErrorState(String.format(viewModel.resourcesManager.getString(R.string.error_searching), viewModel.searchRepository.query), false))
            return
        }
        
        // No results
        val articlesDataEmpty = (articlesResult.getDataOrNull() as? ArticlesSearchResult)?.items?.isEmpty() == true
        if (articlesDataEmpty &&
            (!viewModel.showDownloaded || downloadedResult.getDataOrNull()?.isEmpty() == true) &&
            (!viewModel.booksAvailable || booksResult.getDataOrNull()?.isEmpty() == true) &&
            (publicationNewspapersResult.getDataOrNull() as? PublicationsSearchResult)?.newspapers?.data?.isEmpty() != false
        ) {
            // Some operations returned errors
            if (articlesResult != null && articlesResult.isError() || viewModel.showDownloaded && downloadedResult != null && downloadedResult.isError() || publicationNewspapersResult != null && publicationNewspapersResult.isError()) {
                // Books errors are not checked here, so when only the books result failed the
                // outcome is success.
                viewModel.booksState.k(Resource.ErrorState(viewModel.resourcesManager.getString(R.string.error_network_error), false))
                return
            }
            // All successful but no results
            viewModel.booksState.k(Resource.SuccessState(true, false))
            // Returning keeps the final fallback below from passing the same success state a
            // second time.
            return
        }
        
        // Some/all operations returned some results
        viewModel.booksState.k(Resource.SuccessState(true, false))
    }
}
