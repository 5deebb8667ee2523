/*
 * Routes a click to one of three actions chosen by kind, casting owner and payload to the types
 * that action needs. Kind 0 opens a password change, by URL when one is set or else through a
 * change-password fragment; kind 1 opens the payload article in a details view; any other kind
 * forwards to the tool block's click handler.
 */
package account

import android.os.Bundle
import android.view.View
import app.article.model.Article2
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView
import com.evsanor.pressreader.android.reading.seltanix.views.ArticleToolsBlock
import device.DeviceInfo
import util.TextChecks

// Shared click listener with a payload; kind selects which owner type and action are used.
class ActionClickListener2(val owner: Any, val payload: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                // Both casts throw ClassCastException unless the listener was built with an
                // account state and scheduler, so kind and arguments must be paired when it is
                // created.
                val state = owner as AccountState
                val d = payload as MainScheduler
                // A non-empty password URL wins; the fragment path runs only when TextChecks
                // reports it empty.
                if (TextChecks.isNotEmpty(state.passwordUrl)) {
                    d.pageController.openUrl(d.activityAsBase, state.passwordUrl)
                } else {
                    val pageController = d.pageController
                    val dialogRouter = d.dialogRouter
                    val service = state.service
                    val userInfo = state.userInfo
                    val bundle = Bundle()
                    bundle.putParcelable("preferred_service", service)
                    bundle.putParcelable("user_info", userInfo)
                    bundle.putInt("requestForResult", 20002)
                    val fragment = pageController.fragmentFactory.createChangePasswordFragment()
                    fragment.arguments = bundle
                    // Tablets show the fragment as a dialog, phones push it on the router.
                    if (DeviceInfo.isTablet()) {
                        dialogRouter?.childFragmentManager?.let { fragment.show(it, "ChangePasswordFragment") }
                    } else if (dialogRouter != null) {
                        dialogRouter.showFragment(fragment)
                    }
                }
            }
            1 -> (owner as ArticleDetailsView).openArticle(payload as Article2)
            else -> ArticleToolsBlock.onToolClick(owner as ArticleToolsBlock, payload as ArticleToolsBlock.Tool)
        }
    }
}
