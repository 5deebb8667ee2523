/*
 * Pager adapter whose pages are the collections in the collections property whose name contains at
 * most one '/'. Page count and titles are both recomputed from that filtered list on every call.
 * When collections is null the count is zero and no title is looked up.
 */
package home.hub

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.o_2
import app.collection.ItemCollection
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import kotlin.text.v_2

internal class HubPagerAdapter(fm: FragmentManager) : o_2(fm) {

    var collections: ItemCollection? = null

    override fun getCount(): Int {
        return getTopLevelCollections()?.size ?: 0
    }

    override fun getPageTitle(position: Int): CharSequence {
        val collection = getTopLevelCollections()?.get(position)
        val title = collection?.name?.let { v_2.Q(it, '/', it) }
        return title ?: ""
    }

    // Keeps only collections whose name holds at most one '/'
    private fun getTopLevelCollections(): List<Collection>? {
        return collections
                ?.filter { it.name.filter { it == '/' }.length <= 1 }
    }

}
