/*
 * Handles an issue order result for a radio fragment: success opens the issue in the fragment's
 * activity, and failure shows the issue dialog through the fragment's dialog router.
 */
package playback

import com.evsanor.pressreader.android.core.GetIssuesResponse

import app.di2.AppComponent2
import app.ui.OrderHelper

class IssueDialogCallback(
    private val fragmentHost: RadioFragment,
    private val appServices: AppComponent2
): OrderHelper.OrderListener {
    override fun onSuccess(response: GetIssuesResponse) {
        appServices.navigator().openIssue(fragmentHost.activity, response)
    }

    override fun onFailure(response: GetIssuesResponse) {
        // With no dialog router the failure is dropped without any feedback.
        fragmentHost.dialogRouter?.let { router ->
            appServices.navigator().showIssueDialog(
                router,
                response,
                false
            )
        }
    }
}
