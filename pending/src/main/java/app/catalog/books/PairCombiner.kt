package app.catalog.books

import com.evsanor.pressreader.android.core.catalog.CatalogItem

object PairCombiner : Function2<List<CatalogItem>, List<CatalogItem>, Pair<List<CatalogItem>, List<CatalogItem>>> {
   /**
    * Keeps order: supplements become first and regional second of the pair.
    */
   override fun invoke(supplements: List<CatalogItem>, regional: List<CatalogItem>): Pair<List<CatalogItem>, List<CatalogItem>> {
      return Pair(supplements, regional)
   }
}
