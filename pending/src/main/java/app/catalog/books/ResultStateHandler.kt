/*
 * Forwards each suggestions Resource to SearchViewModel.onSuggestionsResult unchanged.
 */
package app.catalog.books

import app.ui.Resource

class ResultStateHandler(private val viewModel: SearchViewModel) : Function1<Resource<*>, kotlin.Unit> {
    override fun invoke(result: Resource<*>) {
        viewModel.onSuggestionsResult(result)
    }
}
