/*
 * Click handler that ignores the clicked view and calls the interests view's handleClick with the
 * lifecycle owner and search view model supplied at construction.
 */
package app.publications.ui

import android.view.View
import app.catalog.books.SearchViewModel
import androidx.lifecycle.LifecycleOwner
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestsView

class SearchResultsInterestsClickAction(
    private val view: SearchResultsInterestsView,
    private val listener: LifecycleOwner,
    private val viewModel: SearchViewModel
) : (View) -> Unit {

    override fun invoke(it: View) {
        view.handleClick(listener, viewModel)
    }
}
