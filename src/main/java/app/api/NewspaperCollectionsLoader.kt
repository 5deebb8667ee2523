/*
 * For one catalog item, emits a pair of its cid and whether its collections include one with id
 * latest-news.
 */
package app.api

import app.collection.ItemCollection
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogItem

internal class NewspaperCollectionsLoader(val service: Service) : (CatalogItem) -> Any {
    override fun invoke(newspaper: CatalogItem): Any {
        // A failed fetch yields ItemCollection(0) instead of an error, so the pair is still
        // emitted.
        val collectionsSource = fetchProfileWithCollections(service, newspaper.cid)
        .onErrorReturnItem(ItemCollection(0)).toObservable()
        val toCidAndFlag: (ItemCollection) -> Pair<String, Boolean>  = {
            collections -> Pair(newspaper.cid, collections.find { collection -> collection.id == "latest-news" } != null)
        }
        return collectionsSource.map(toCidAndFlag)
    }
}
