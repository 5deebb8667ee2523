/*
 * Predicate that is true only for Favorites-type filters; CatalogFilterCache uses it to evict
 * those entries.
 */
package app.catalog

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

object FavoritesFilterPredicate : Function1<NewspaperFilter, Boolean> {
    override fun invoke(it: NewspaperFilter): Boolean {
        return it.type == NewspaperFilter.NewspaperFilterOption.Favorites
    }
}
