/*
 * Given a list of catalog items, it searches the service's whole catalog while excluding those
 * items, and maps the search to catalog items. An empty input gives an empty list without any
 * search.
 */
package app.catalog

import app.db.CatalogRepository as DbCatalogRepository
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.publications.model.PubHubConfiguration
import com.evsanor.pressreader.android.publications.model.Type
import com.evsanor.pressreader.android.publications.model.toNewspaperFilterSortType
import io.reactivex.Single
import java.util.Collections

internal class SearchFilterBuilder(
    private val service: Service,
    private val repository: CatalogRepository,
) : (List<CatalogItem>) -> Single<List<CatalogItem>> {

    override fun invoke(list: List<CatalogItem>): Single<List<CatalogItem>> {
        return if (list.isNotEmpty()) {
            val catalog = repository.serviceLazy.value as DbCatalogRepository
            // The sort comes from the first configuration item of type Categories. If there is no
            // such item, or it has no sort, the search sorts by Rate.
            val sortType = PubHubConfiguration.pubHubConfiguration.items
                .firstOrNull { item ->
                    listOf(Type.Categories)
                        .contains(item.type)
                }
                ?.sort
                ?.toNewspaperFilterSortType() ?: NewspaperFilter.FilterType.Rate
            // The search is limited to the single service being loaded, and the list passed in is
            // excluded.
            val newspaperFilter = NewspaperFilter(
                NewspaperFilter.NewspaperFilterOption.All,
                "",
                sortType,
                exclude = list,
                services = Collections.singletonList(service),
            )
            catalog.search(newspaperFilter)
                .map(CatalogSearchMapper(newspaperFilter))
        } else {
            Single.just(emptyList())
        }
    }
}
