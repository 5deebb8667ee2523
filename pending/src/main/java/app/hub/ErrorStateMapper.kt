/*
 * Chooses what the selection screen shows: non-empty successes pass through, errors become a
 * connection error, and everything else, empty successes included, shows as loading.
 */
package app.hub

import app.selection.SelectionState
import app.ui.Resource
import app.ui.isError
import com.evsanor.globe2go.android.R

/**
 * Puts a connection error in case of empty selection state and network problems
 */
class ErrorStateMapper(private val viewModel: HubViewModel) :
    (Resource<SelectionState>) -> Resource<SelectionState> {
    override fun invoke(state: Resource<SelectionState>): Resource<SelectionState> {
        val isAllCompleted = viewModel.pendingFlag
        return when {
            // In latest issue mode, a pending flag that is set and false returns the state
            // unchanged, so even an error is not replaced.
            viewModel.isLatestIssueMode && isAllCompleted != null && !isAllCompleted -> state
            state is Resource.SuccessState &&
                    (
                            state.data.issues.isNotEmpty() ||
                                    state.data.articles.isNotEmpty() ||
                                    state.data.newspapers.isNotEmpty()
                            ) -> state


            state.isError() -> Resource.ErrorState(
                viewModel.resources.getString(R.string.error_connection),
                true
            )
            else -> Resource.LoadingState()
        }
    }
}
