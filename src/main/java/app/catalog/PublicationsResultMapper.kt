/*
 * Builds a search result for the given filter by looking up each publication by its cid in the
 * catalog repository. Publications with no match are left out, and the other parts of the result
 * are left empty or null.
 */
package app.catalog

import app.db.CatalogRepository as DbCatalogRepository
import app.ui.Resource
import catalog2.Publication
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult

internal class PublicationsResultMapper(
    private val filter: NewspaperFilter,
    private val manager: PublicationSearchManager,
) : (List<Publication>) -> PublicationsSearchResult {

    override fun invoke(publications: List<Publication>): PublicationsSearchResult {
        // The manager's lazy repository is created here if nothing has used it before.
        return PublicationsSearchResult(
            filter,
            Resource.SuccessState(
                publications.mapNotNull { publication ->
                    (manager.serviceLazy.value as DbCatalogRepository).findItem(
                        null,
                        publication.cid,
                    )
                },
                false,
            ),
            emptyList<Any>(),
            emptyList(),
            emptyList(),
            null,
            null,
        )
    }
}
