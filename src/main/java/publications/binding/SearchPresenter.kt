package publications.binding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.publications.view.SearchSuggestionsView
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.pressreader.android.view.SearchView

/** The views of the search screen (search_fragment). */
class SearchPresenter(root: View) {
    val searchView: SearchView = root.findViewById(R.id.search_view)
    val suggestionsView: SearchSuggestionsView = root.findViewById(R.id.search_suggestions_view)
    val resultsList: RecyclerView = root.findViewById(R.id.search_results_list)
    val loadingStatusView: LoadingStatusView = root.findViewById(R.id.search_loading_status_view)

    /** The search field, folded away when the reader turns to the results. */
    val searchBar: SearchView
        get() = searchView
}
