/*
 * Predicate that is true only for Featured-type filters, used to evict those entries from
 * CatalogFilterCache.
 */
package app.catalog

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

object FeaturedFilterPredicate : Function1<NewspaperFilter, Boolean> {
    override fun invoke(it: NewspaperFilter): Boolean {
        return it.type == NewspaperFilter.NewspaperFilterOption.Featured
    }
}
