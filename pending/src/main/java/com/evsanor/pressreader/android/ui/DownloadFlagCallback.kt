/*
 * On success the requested flag becomes isDownloading in a copy of the current UI state and
 * loading is dismissed. On failure the stored download option is set back to the opposite value,
 * the button and syncPending are refreshed from the options, and the message is shown.
 */
package com.evsanor.pressreader.android.ui

import app.subscriptions.SubscriptionRepository

/**
 * Applies the result of changing the download flag to the [IssuePresenter]'s state.
 */
class DownloadFlagCallback(@JvmField val viewModel: IssuePresenter, @JvmField val enable: Boolean) : SubscriptionRepository.SubscriptionCallback {
    override fun onSuccess() {
        viewModel.setState(
                viewModel.uiState.value!!.copy(
                        isDownloading = enable
                        )
        )
        viewModel.sendEvent(IssueEvent.DismissLoading)
    }

    override fun onFailure(message: String) {
        viewModel.state.options.downloadEnabled = !enable
        viewModel.updateDownloadButtonState()
        viewModel.setState(
                viewModel.uiState.value!!.copy(
                        syncPending = viewModel.state.options.syncEnabled
                )
        )
        viewModel.sendEvent(IssueEvent.ShowMessage(message))
    }
}
