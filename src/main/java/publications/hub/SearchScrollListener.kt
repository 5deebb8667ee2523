/*
 * Dismisses the search view whenever the list scrolls vertically. A purely horizontal scroll (dyV
 * 0), or a missing root view or search view, does nothing.
 */
package publications.hub

import androidx.recyclerview.widget.RecyclerView
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.view.SearchView

class SearchScrollListener(val owner: PublicationsHubFragment) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dxV: Int, dyV: Int) {

        if (dyV != 0) {
            owner.rootView?.findViewById<SearchView?>(R.id.search)?.dismissSearch()
        }
    }
}
