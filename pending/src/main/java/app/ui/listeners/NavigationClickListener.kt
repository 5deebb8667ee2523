package app.ui.listeners

import android.view.View
import app.callbacks.ReportCallback
import app.ui.ConnectionErrorDialog
import app.databinding.AccountRecoveryBinding
import app.forms.TextInputUtils
import app.interests.InterestsFragment
import app.notify.DownloadCallback
import app.toc.TocPopup
import app.utils.isValidUrl
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.oem.fragment.kym.KymWebViewerFragment

class NavigationClickListener(private val ctx: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val activity = ctx as RefreshListener
                with(RefreshListener) {
                    val username = TextInputUtils.getText((activity.binding as AccountRecoveryBinding).root.recoveryUserName)
                    // The entered username must pass isValidUrl. On success the field error is
                    // cleared with null. Otherwise the empty-username error is shown and focus
                    // returns to the field.
                    if (username.isValidUrl) {
                        activity.setInputError((activity.binding as AccountRecoveryBinding).root.recoveryUserName, null)
                        // The dialog gets DownloadCallback as its action and ReportCallback as its
                        // result listener before retryIfOffline is called.
                        ConnectionErrorDialog(activity.activity).apply {
                            actionListener = DownloadCallback(activity, username)
                            resultListener = ReportCallback(activity)
                        }.retryIfOffline()
                    } else {
                        activity.setInputError((activity.binding as AccountRecoveryBinding).root.recoveryUserName, v.context.getString(R.string.error_empty_username))
                        (activity.binding as AccountRecoveryBinding).root.recoveryUserName.requestFocus()
                    }
                }
            }
            1 -> KymWebViewerFragment.handleButtonClick(ctx as KymWebViewerFragment, v)
            2 -> (ctx as TocPopup).dismiss()
            else -> {
                val f = ctx as InterestsFragment
                with(InterestsFragment) {
                    f.getRouterFragment()?.handleBack()
                }
            }
        }
    }
}
