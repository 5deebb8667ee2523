/*
 * Maps a view click, by kind, to a HostFragment primary button action, a font size sheet, closing
 * a premium confirmation screen and continuing its flow, or a translation disclaimer dialog on an
 * article view.
 */
package account

import android.view.View
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView
import app.dialogs.FontSizeBottomSheet
import app.newspaper.actions.BaseActivity
import app.payment.PremiumConfirmationFragment

class ButtonClickHandler(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> (target as HostFragment).onAction(HostAction.PrimaryButtonClick)
            1 -> {
                val targetView = target as View
                FontSizeBottomSheet(targetView.context).show()
            }
            2 -> {
                val fragment = target as PremiumConfirmationFragment
                // Read before the screen closes, so the issue still opens in that activity.
                val activity = fragment.activity as? BaseActivity
                val finished = activity == null || activity.isFinishing
                fragment.activity?.finish()
                // The flow continues only if the activity was a BaseActivity that wasn't finishing
                // and the model has complete info; finished being false rules out a null activity,
                // which backs the !!.
                if (!finished && fragment.model().hasCompleteInfo()) {
                    fragment.continueFlow(activity!!, false)
                }
            }
            else -> {
                val articleView = target as ArticleDetailsView
                articleView.userNotification
                    .createMessageDialog(articleView.context, null, articleView.context.getString(R.string.translation_disclaimer)).show()
            }
        }

    }
}
