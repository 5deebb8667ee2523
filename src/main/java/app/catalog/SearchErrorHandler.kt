/*
 * Turns the result state into an error only if it still equals the loading state this search set,
 * so a failure after a newer search or a reset is ignored.
 */
package app.catalog

import app.ui.Resource
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult

internal class SearchErrorHandler(
    private val manager: PublicationSearchManager,
    private val expected: Resource.LoadingState<PublicationsSearchResult>,
) : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        if (manager.resultState.value == expected) {
            manager.resultState.value = manager.resultState.value?.error("", true)
        }
    }
}
