/*
 * Maps a view click, by kind, to toggling countries mode on a HostFragment, switching a
 * publications search to publication results and reloading, or asking a search results view's
 * listener for more.
 */
package account

import android.view.View
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import jj.PublicationsFragment
import kj.SearchKind

class ClickRouter(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> (target as HostFragment).onAction(HostAction.ToggleCountriesMode)
            1 -> {
                val viewModel = (target as PublicationsFragment).viewModel
                viewModel.searchKind.k(SearchKind.PublicationsSearch)
                viewModel.reload()
            }
            else -> (target as SearchResultsArticlesView).listenerRef.get()?.onMoreClicked()
        }

    }
}
