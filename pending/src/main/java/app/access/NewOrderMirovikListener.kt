/*
 * Reloads the view model's service issues on an issue request, but only when its issue code equals
 * the current filter's issue code.
 */
package app.access

import app.ui.OrderHelper
import com.evsanor.pressreader.android.ui.NewOrderViewModel
import tasks.ViewModelTask

class NewOrderMirovikListener(private val viewModel : NewOrderViewModel) : (OrderHelper.IssueRequest) -> Unit {
    override fun invoke(event : OrderHelper.IssueRequest) {
        if (viewModel._state.filter.issueCode == event.issueCode) {
            viewModel.loadServiceIssues(ViewModelTask(viewModel, 1))
        }
    }
}
