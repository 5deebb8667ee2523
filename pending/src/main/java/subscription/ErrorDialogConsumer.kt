/*
 * Kinds 0 to 4 forward the value to a stored function. Any other kind treats target as an Activity
 * and value as a Throwable, and shows a message dialog titled with error_dialog_title.
 */
package subscription

import android.app.Activity
import android.text.TextUtils
import app.di.AppComponent
import com.evsanor.globe2go.android.R
import xp.e_2

class ErrorDialogConsumer(val target: Any, val kind: Int) : e_2<Any?> {

    override fun accept(value: Any?) {
        @Suppress("UNCHECKED_CAST")
        when (kind) {
            0 -> (target as (Any?) -> Unit)(value)
            1 -> (target as (Any?) -> Unit)(value)
            2 -> (target as (Any?) -> Unit)(value)
            3 -> (target as (Any?) -> Unit)(value)
            4 -> (target as (Any?) -> Unit)(value)
            else -> {
                val activity = target as Activity
                val message = (value as Throwable).message
                // A null or empty message falls back to the network-error string, so a failure
                // without text still gets readable wording.
                val errorMessage =
                    if (TextUtils.isEmpty(message)) AppComponent.getInstance().appContext.resources.getString(R.string.error_network_error) else message!!
                val messageStr: String
                // Two server codes are swapped for localized bookmark-limit texts, so
                // "BookmarkLimitExceeded" shows error_bookmark_limit_exceeded; any other message
                // is shown as received.
                messageStr = when (errorMessage) {
                    "BookmarkLimitPerIssueExceeded" -> AppComponent.getInstance().appContext.resources.getString(R.string.error_bookmark_limit_per_issue_exceeded)
                    "BookmarkLimitExceeded" -> AppComponent.getInstance().appContext.resources.getString(R.string.error_bookmark_limit_exceeded)
                    else -> errorMessage
                }
                AppComponent.getInstance().getDialogFactory().createMessageDialog(activity, activity.getString(R.string.error_dialog_title), messageStr).show()
            }
        }
    }
}
