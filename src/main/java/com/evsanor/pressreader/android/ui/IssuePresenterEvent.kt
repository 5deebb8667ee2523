package com.evsanor.pressreader.android.ui

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.CatalogItem

/**
 * What the issue screen asks of its presenter.
 */
sealed class IssuePresenterEvent {
    object ToggleFavorite : IssuePresenterEvent()
    class Close(val code: Int) : IssuePresenterEvent()
    object PreviousIssue : IssuePresenterEvent()
    object NextIssue : IssuePresenterEvent()
    class SelectIssueDate(val date: IssueDateInfo, val resetScroll: Boolean) : IssuePresenterEvent()
    class SetDownloadSupplements(val checked: Boolean) : IssuePresenterEvent()
    class SetAutoDownload(val enabled: Boolean) : IssuePresenterEvent()
    /** The download of the issue started or stopped; null only refreshes the button. */
    class DownloadStateChanged(val isDownloading: Boolean?) : IssuePresenterEvent()
    class LoadMasthead(val height: Int, val isMini: Boolean, val isWhite: Boolean) : IssuePresenterEvent()
    class SelectNewspaper(val newspaper: CatalogItem) : IssuePresenterEvent()
    class SelectService(val service: Service) : IssuePresenterEvent()
    object Prefetch : IssuePresenterEvent()
    object Resume : IssuePresenterEvent()
    object ServicesUpdated : IssuePresenterEvent()
    /** New newspapers for the newspaper list. */
    class UpdateAdapter(val value: List<CatalogItem>) : IssuePresenterEvent()
    object Reload : IssuePresenterEvent()
    /** Buy or order the issue; [source] tells analytics where the order started. */
    class OrderIssue(val source: String) : IssuePresenterEvent()
    object ConfirmOrder : IssuePresenterEvent()
}
