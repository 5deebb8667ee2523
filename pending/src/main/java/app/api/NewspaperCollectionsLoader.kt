package app.api

import app.collections.ItemCollection
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogItem

/**
 * Maps a newspaper to a pair of its cid and whether its collections include one with the slug
 * "latest-news".
 */
internal class NewspaperCollectionsLoader(val service: Service) : (CatalogItem) -> Any {
    override fun invoke(newspaper: CatalogItem): Any {
        val collectionsSource = fetchProfileWithCollections(service, newspaper.cid)
        .w(ItemCollection(0)).E()
        val toCidAndFlag: (ItemCollection) -> Pair<String, Boolean>  = {
            collections -> Pair(newspaper.cid, collections.find { collection -> collection.slug == "latest-news" } != null)
        }
        val mapper = xp.i_2(toCidAndFlag)

        return gq.w_2(collectionsSource, mapper)
    }
}
