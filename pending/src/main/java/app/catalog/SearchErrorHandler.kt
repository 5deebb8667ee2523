package app.catalog

import app.ui.Resource
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult

internal class SearchErrorHandler(
    private val manager: PublicationSearchManager,
    private val expected: Resource.LoadingState<PublicationsSearchResult>,
) : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        // Errors from a search that has since been replaced leave the newer state untouched.
        if (manager.resultState.d() == expected) {
            manager.resultState.k(manager.resultState.d()?.error("", true))
        }
    }
}
