/*
 * Stores loaded suggestions, placed after a header element, as the view model's newspapers success
 * state, then reports that state to the callback.
 */
package app.catalog

import app.ui.Resource
import app.catalog2.SuggestionItem

class PrependDefaultLambda(
    private val viewModel: SearchViewModel,
    private val callback: (Resource<List<SuggestionItem>>) -> Unit
) : Function1<List<SuggestionItem>, Unit> {

    override fun invoke(it: List<SuggestionItem>) {
        val list = vq.r_2.h(SuggestionItem.Header)
        // Index 1 puts the items after the first element, so the list built above must hold at
        // least one.
        list.addAll(1, it)
        viewModel.newspapersState = viewModel.newspapersState.success(list)
        callback(viewModel.newspapersState)
    }
}
