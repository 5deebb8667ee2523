/*
 * Picks the catalog source. A true flag returns the given list instance unchanged, which
 * CatalogResultLambda recognizes by identity. Otherwise the filter's newspapers are fetched
 * through the lazy services and mapped by FilteredListMapper.
 */
package app.catalog

import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import io.reactivex.Single

class CatalogLoadLambda(
    private val catalogs: List<CatalogItem>,
    private val service: CatalogFilterCache,
    private val filter: NewspaperFilter
) : Function1<Boolean, Single<List<CatalogItem>>> {

    override fun invoke(it: Boolean): Single<List<CatalogItem>> {
        return if (it) Single.just(catalogs)
               else service.servicesLazy.value.getNewspapers(filter).map(FilteredListMapper(filter))
    }
}
