package app.catalog

import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters

/**
 * Orders the titles a catalog search found by the filter's sort, keeping the kinds of titles the
 * filter asks for.
 */
internal class CatalogSearchMapper(private val filter: NewspaperFilter) : (List<CatalogItem>) -> List<CatalogItem> {

    override fun invoke(items: List<CatalogItem>): List<CatalogItem> =
        NewspaperFilters.applyFilter(items, filter.sortType, filter.contentOptions)
}
