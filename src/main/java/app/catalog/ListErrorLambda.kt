/*
 * Moves newspapersState to an error with the throwable's message, empty when null, and hands the
 * updated state to the callback.
 */
package app.catalog

import app.ui.Resource
import app.catalog2.SuggestionItem

class ListErrorLambda(
    private val viewModel: SearchViewModel,
    private val callback: (Resource<List<SuggestionItem>>) -> Unit
) : Function1<Throwable, Unit> {

    override fun invoke(it: Throwable) {
        val result = viewModel.newspapersState
        viewModel.newspapersState = result.error(it.message.orEmpty(), false)
        callback(viewModel.newspapersState)
    }
}
