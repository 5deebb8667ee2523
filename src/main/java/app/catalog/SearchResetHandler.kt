/*
 * Uses the same guard as a search failure: the result state becomes an error with an empty message
 * only if it still equals the loading state passed in.
 */
package app.catalog

import app.ui.Resource
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult

internal class SearchResetHandler(
    private val manager: PublicationSearchManager,
    private val expected: Resource.LoadingState<PublicationsSearchResult>,
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        if (manager.resultState.value == expected) {
            manager.resultState.value = manager.resultState.value?.error("", true)
        }
    }
}
