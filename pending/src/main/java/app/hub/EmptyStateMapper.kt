package app.hub

import app.selection.SelectionState
import app.ui.Resource

/**
 * Flags a successful selection whose lists are all empty, except in latest issue mode.
 */
class EmptyStateMapper(private val viewModel: HubViewModel) :
    (Resource<SelectionState>) -> Resource<SelectionState> {
    override fun invoke(state: Resource<SelectionState>): Resource<SelectionState> {
        val isEmpty = when {
            // Latest issue mode is never flagged empty.
            viewModel.isLatestIssueMode -> false
            // Only a success with all three lists empty is flagged; loading and error never are.
            state is Resource.SuccessState ->
                state.data.issues.isEmpty() &&
                        state.data.articles.isEmpty() &&
                        state.data.newspapers.isEmpty()
            else -> false
        }
        return state.map(isEmpty)
    }
}
