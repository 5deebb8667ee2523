/*
 * On a tap of an issue's listen button, opens the radio screen through the activity provider and
 * the activity's router, with the issue's title, cid, date and service name as its arguments.
 */
package listeners

import android.os.Bundle
import android.view.View
import app.di2.AppComponent2
import app.ui.IssueDetails
import navigation.ActivityRecord
import setup.Registration
import java.text.SimpleDateFormat
import java.util.Locale

/** The listen button of an issue: opens the radio of that issue in the activity's router. */
class ListenClickListener(
    private val activity: ActivityRecord,
    private val item: IssueDetails,
    private val serviceName: String?,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val args = Bundle()
        args.putString("title", item.title)
        args.putString("issue_cid", item.cid)
        // A null issue date leaves issue_date null; Locale.US keeps the yyyyMMdd digits ASCII on
        // any device.
        args.putString("issue_date", item.issueDate?.let { SimpleDateFormat("yyyyMMdd", Locale.US).format(it) })
        args.putString("issue_service_name", serviceName)
        AppComponent2.get().activityProvider.open(activity.getRouter(), Registration.RADIO, args, null)
    }
}
