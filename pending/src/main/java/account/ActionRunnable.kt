/*
 * Runs one of two deferred jobs, chosen by kind. Kind 0 clears the account loading flag and
 * reloads account data. Any other kind reloads an issue presenter's list. It takes the cached
 * source for the issue's (service, cid) key, clears that entry, and subscribes on IO with results
 * handled on the main thread. The subscription is tracked in issueListDisposables.
 */
package account

import app.analytics4.FunctionConsumer3
import com.evsanor.pressreader.android.ui.IssueListHandler
import com.evsanor.pressreader.android.ui.IssuePresenter
import functions.Action
import mvi.MviViewModel
import schedulers.RxSchedulers
import threads.MainThreadScheduler

class ActionRunnable(private val target: MviViewModel, private val kind: Int) : Action {
    override fun run() {
        when (kind) {
            0 -> {
                val viewModel = target as AccountViewModel
                viewModel.emit(AccountSignal.Loading(false))
                viewModel.loadAccountData()
            }

            else -> {
                val viewModel = target as IssuePresenter
                viewModel.analyticsCounter.reset()

                val key = Pair(
                    viewModel.state.issue.service,
                    viewModel.state.issue.cid
                )
                val source = viewModel.analyticsCounter.load(key)
                // The entry is cleared right after it is read, so a later run for the same issue
                // will not reuse this source.
                viewModel.analyticsCounter.put(key, null)

                viewModel.issueListDisposables.add(source
                    .subscribeOn(RxSchedulers.IO)
                    .observeOn(MainThreadScheduler.get())
                    .subscribe(FunctionConsumer3(IssueListHandler(viewModel), 7)))
            }
        }
    }
}
