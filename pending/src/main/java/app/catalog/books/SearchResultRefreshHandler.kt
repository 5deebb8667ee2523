/*
 * Whatever search resource arrives, this handler discards it and passes the output of
 * viewModel.buildSearchResult() to result.k, so the argument only acts as a trigger.
 */
package app.catalog.books

import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import kotlin.Unit
import app.ui.Resource

internal class SearchResultRefreshHandler(private val result: p1.l_2<Resource<PublicationsSearchResult>>,
    private val viewModel: PublicationsSearchViewModel) :
    (Resource<PublicationsSearchResult>) -> Unit {

    override fun invoke(searchResult: Resource<PublicationsSearchResult>) {
        result.k(viewModel.buildSearchResult())
    }
}
