/*
 * Stores the access status on the screen, sets purchaseOverride and returns status.value.
 */
package app.access

import com.evsanor.pressreader.android.ui.IssuePresenter
import sg.IssueAccessStatus

class UpdateAccessStateAction(private val screen: IssuePresenter) : (IssueAccessStatus, List<*>) -> Any? {
    override operator fun invoke(status: IssueAccessStatus, purchase: List<*>): Any? {
        // Any non-empty purchase list forces true; with no purchases, both isPremium and
        // hasPremiumType() must hold.
        screen.purchaseOverride = purchase.isNotEmpty() || (screen.state.issueDetails.accessState.isPremium && screen.state.issueDetails.accessState.hasPremiumType())
        screen.purchaseState = status
        return status.value
    }
}
