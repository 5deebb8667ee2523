/*
 * Success dismisses loading and sets both syncPending and isSynced to the requested value. Failure
 * stores the opposite value in the sync option and in syncPending, reloads issue details, then
 * dismisses loading and shows the message. Every path copies uiState.value with !!, so it throws
 * if the state holds no value yet.
 */
package com.evsanor.pressreader.android.ui

import app.subscriptions.SubscriptionRepository

/**
 * Delegate that produces a new state based on the [IssuePresenter]'s last known state.
 */
class SyncFlagCallback(
    @JvmField val viewModel: IssuePresenter,
    @JvmField val enable: Boolean
) : SubscriptionRepository.SubscriptionCallback {

    override fun onSuccess() {
        viewModel.sendEvent(IssueEvent.DismissLoading)

        viewModel.setState(
            viewModel.uiState.value!!.copy(
                syncPending = enable,
                isSynced = enable
            )
        )
    }

    override fun onFailure(message: String) {
        viewModel.state.options.syncEnabled = !enable
        viewModel.setState(viewModel.uiState.value!!.copy(
            syncPending = !enable
        ))

        viewModel.loadIssueDetails()

        viewModel.sendEvent(IssueEvent.DismissLoading)
        viewModel.sendEvent(IssueEvent.ShowMessage(message))
    }

}
