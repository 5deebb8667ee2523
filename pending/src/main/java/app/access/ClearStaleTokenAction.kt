/*
 * Clears the stored access email when the result of checkAccess(token).e() is false, then hands
 * the status to u.r unchanged.
 */
package app.access

import com.evsanor.pressreader.android.ui.IssuePresenter
import sg.IssueAccessStatus
import up.u

class ClearStaleTokenAction(private val screen: IssuePresenter) : (IssueAccessStatus) -> u<IssueAccessStatus?> {
    override operator fun invoke(status: IssueAccessStatus): u<IssueAccessStatus?> {
        val token = screen.state.issueDetails.accessState.email
        // Offline, or with no email stored, no check is made and the email is kept.
        if (!screen.applicationConfiguration.networkSettings.isOffline && token != null) {
            val verified = screen.billingService.checkAccess(token).e()
            if (!verified) {
                screen.state.issueDetails.accessState.email = null
            }
        }

        return u.r(status)
    }
}
