package com.evsanor.pressreader.android.ui

import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.CatalogItem

/**
 * What the issue presenter asks its screen to do once.
 */
sealed class IssuePresenterEffect {
    object ShowProgress : IssuePresenterEffect()
    object SubItemsUpdated : IssuePresenterEffect()
    object ShowSubscriptionOffer : IssuePresenterEffect()
    class CloseWithResult(val code: Int) : IssuePresenterEffect()
    /** Start downloading the selected issue; [openAfterDownload] opens it when done. */
    class DownloadIssue(val openAfterDownload: Boolean) : IssuePresenterEffect()
    class IssueSelected(val newspaper: CatalogItem?, val date: IssueDateInfo?) : IssuePresenterEffect()
    class NewspaperChanged(val newspaper: CatalogItem) : IssuePresenterEffect()
    /** Open the purchase screen; [purchasable] says whether the issue can be bought there. */
    class OpenPurchase(val purchasable: Boolean) : IssuePresenterEffect()
}
