/*
 * Stores the loaded suggestions as a success on the view model's publications state, then passes
 * that updated state to the callback.
 */
package app.catalog

import app.ui.Resource
import app.search.Suggestion

class ListLoadedLambda(
    private val viewModel: SearchViewModel,
    private val callback: (Resource<List<Suggestion>>) -> Unit
) : Function1<List<Suggestion>, Unit> {

    override fun invoke(it: List<Suggestion>) {
        val state = viewModel.publicationsState
        viewModel.publicationsState = state.success(it)
        callback(viewModel.publicationsState)
    }
}
