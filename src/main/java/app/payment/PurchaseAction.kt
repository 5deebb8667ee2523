package app.payment

import com.evsanor.pressreader.android.core.GetIssuesResponse

/** What a restore of store purchases came to, for the order the screen was opened for. */
sealed class PurchaseAction {
    /** The service found no purchase it had not granted yet. */
    object NothingToRestore : PurchaseAction()

    class RestoreSuccess(val response: GetIssuesResponse) : PurchaseAction()

    class PurchaseError(val response: GetIssuesResponse) : PurchaseAction()
}
