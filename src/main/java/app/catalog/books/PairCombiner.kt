/*
 * A stateless zip function that places its two newspaper lists in a Pair, supplements first and
 * regional second, unchanged.
 */
package app.catalog.books

import com.evsanor.pressreader.android.publications.model.HubItem

object PairCombiner : Function2<List<HubItem.Newspaper>, List<HubItem.Newspaper>, Pair<List<HubItem.Newspaper>, List<HubItem.Newspaper>>> {
   override fun invoke(supplements: List<HubItem.Newspaper>, regional: List<HubItem.Newspaper>): Pair<List<HubItem.Newspaper>, List<HubItem.Newspaper>> {
      return Pair(supplements, regional)
   }
}
