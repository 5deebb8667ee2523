/*
 * Sorts catalog items by the sort type of the NewspaperFilter held since construction, for use as
 * a one-argument Kotlin function.
 */
package app.automedia

import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

class FilteredMagazineList(private val filter: NewspaperFilter) : Lambda<List<CatalogItem>>(1), Function1<List<CatalogItem>, List<CatalogItem>> {
    /**
     * Because take(50) follows the sort, at most the first 50 sorted items survive; an empty input
     * gives an empty list.
     */
    override fun invoke(list: List<CatalogItem>) =
            NewspaperFilters.applySort(list, filter.sortType, 2).take(50)
}
