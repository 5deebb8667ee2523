package account

import android.view.View
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView
import app.dialogs.FontSizeBottomSheet
import app.payment.PremiumConfirmationFragment

/**
 * Any kind above 2 shows the translation disclaimer and needs an ArticleDetailsView target.
 */
class ButtonClickHandler(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> (target as HostFragment).onAction(HostAction.PrimaryButtonClick)
            1 -> {
                val targetView = target as View
                // Kind 1 needs a View target, and its context hosts the bottom sheet.
                FontSizeBottomSheet(targetView.context).show()
            }
            2 -> {
                val fragment = target as PremiumConfirmationFragment
                // Read before dismiss(), so continueFlow still gets the activity after the
                // fragment closes.
                val activity = fragment.activityAsBase
                fragment.dismiss()
                if (!fragment.model().isFinished && fragment.model().canContinue()) {
                    fragment.continueFlow(activity, false)
                }
            }
            else -> {
                val articleView = target as ArticleDetailsView
                articleView.userNotification
                    .create(articleView.context, null, articleView.context.getString(R.string.translation_disclaimer)).show()
            }
        }

    }
}
