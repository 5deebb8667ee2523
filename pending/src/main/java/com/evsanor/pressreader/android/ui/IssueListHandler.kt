/*
 * Loading results are ignored, and any other result first dismisses loading. An error with no data
 * resumes selection and shows the empty state. A success with data maps each item to an
 * IssueDateInfo, selects the first date if none is selected, and copies the sync and download
 * options into the UI state. It then stores the dates in torteNex, notifies the issue change and
 * resumes selection.
 */
package com.evsanor.pressreader.android.ui

import com.evsanor.pressreader.android.core.catalog.CatalogItem
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import app.ui.Resource

/**
 * Applies the loaded issue dates to the [IssuePresenter].
 */
class IssueListHandler(@JvmField val viewModel: IssuePresenter) : (Resource<List<CatalogItem>>) -> Unit {
    override fun invoke(items: Resource<List<CatalogItem>>) {
        if (items !is Resource.LoadingState) {
            viewModel.sendEvent(IssueEvent.DismissLoading)
            if (items.data.isNullOrEmpty()) {
                // A success with no data, and an error that still carries data, produce only the
                // DismissLoading event.
                if (items is Resource.ErrorState)  {
                    IssuePresenter.resumeSelection(viewModel)
                    viewModel.sendEvent(IssueEvent.ShowEmptyState)
                }
            } else {
                if (items is Resource.SuccessState) {
                    val publicationDates = items.data.map { IssueDateInfo(it) }
                    // A date chosen earlier is kept on reload; e.g. dates [A, B] with nothing
                    // selected make A the selected date.
                    if (viewModel.state.options.selectedDate == null && publicationDates.isNotEmpty())
                        viewModel.setSelectedDate(publicationDates.first())
                    viewModel.setState(
                            viewModel.uiState.value!!.copy(
                                    syncPending = viewModel.state.options.syncEnabled,
                                    isSynced = viewModel.state.options.syncEnabled,
                                    isDownloading = viewModel.state.options.downloadEnabled
                            )
                    )
                    viewModel.state.torteNex = publicationDates
                    viewModel.notifyIssueChanged(false)
                    IssuePresenter.resumeSelection(viewModel)
                }
            }
        }
    }
}
