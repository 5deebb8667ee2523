/*
 * Chooses how hub categories are loaded. A true flag pairs the given items with an empty string.
 * Otherwise, BookmarksRestrictedListener and the image URLs for the owner's current service go to
 * up.u.I, joined by PairCombiner.
 */
package app.catalog

import app.api.ImageUrls
import app.catalog2.HubCategory
import app.storage.BiFunctionAdapter

class ItemsLoadLambda(
    private val items: List<HubCategory>,
    private val owner: SmartflowDisabledListener
) : Function1<Boolean, up.u<*>> {

    override fun invoke(it: Boolean): up.u<*> {
        return if (it) up.u.r((items to "")) else {
            val itemsSingle = up.u.q(BookmarksRestrictedListener)
            val textSingle = ImageUrls.loadImageUrls(owner.currentService)
            up.u.I(itemsSingle, textSingle, BiFunctionAdapter(PairCombiner)).C(qq.a_2.c)
        }
    }
}
