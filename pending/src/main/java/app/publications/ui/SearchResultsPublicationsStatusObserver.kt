/*
 * Shows the publications search status: each result is cast to a Resource and handed to
 * EmptyStateView.bindStatus with the view's loading status view and the localized searching
 * string.
 */
package app.publications.ui

import android.content.Context
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.publications.view.SearchResultsPublicationsView
import app.lifecycle.BlockBinder
import app.view.EmptyStateView
import app.ui.Resource

class SearchResultsPublicationsStatusObserver(
    private val view: SearchResultsPublicationsView,
    private val context: Context
) : BlockBinder<Any> {

    override fun onResult(result: Any) {
        EmptyStateView.bindStatus(
            result as Resource<*>,
            view.loadingStatusView,
            context.resources.getString(R.string.searching)
        )
    }
}
