/*
 * Publishes a search result only while the result state still equals the loading state this search
 * set, so a result arriving after a newer search or a reset is dropped.
 */
package app.catalog

import app.ui.Resource
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult

internal class SearchResultHandler(
    private val manager: PublicationSearchManager,
    private val expected: Resource.LoadingState<PublicationsSearchResult>,
) : (PublicationsSearchResult) -> Unit {

    override fun invoke(result: PublicationsSearchResult) {
        if (manager.resultState.value == expected) {
            val newspapers = result.newspapers.data as List<CatalogItem>?
            val isFullPage = newspapers != null && newspapers.size == 18
            // The flag is true only when exactly 18 items came back, while 17, 19 or a null list
            // gives false.
            manager.resultState.value = Resource.SuccessState(result, isFullPage)
        }
    }
}
