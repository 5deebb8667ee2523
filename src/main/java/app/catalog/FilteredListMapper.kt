/*
 * Passes a catalog list through NewspaperFilters.applyFilter with the filter's sort type and a
 * fixed 2. The filter must be non-null when this is invoked, or the !! throws.
 */
package app.catalog

import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters

class FilteredListMapper(private val filter: NewspaperFilter?) : Function1<List<CatalogItem>, List<CatalogItem>> {
    override fun invoke(list: List<CatalogItem>): List<CatalogItem> {
        return NewspaperFilters.applyFilter(list, filter!!.sortType, 2)
    }
}
