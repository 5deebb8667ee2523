/*
 * Routes clicks from several screens by kind: opening an account screen or a link, a filter
 * action, starting or handing off a comment, a create-account primary action, or closing a copy
 * dialog. Each kind casts target to its own type and throws if it does not match.
 */
package ui.listeners

import android.view.View
import action.ActionFragment
import account.AccountFragment
import checks.Checks
import com.evsanor.pressreader.android.publications.view.PublicationsFilterView
import com.evsanor.pressreader.android.reading.seltanix.AddCommentLauncher
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView
import com.evsanor.pressreader.android.reading.seltanix.comments.RawCommentsThreadView
import com.evsanor.pressreader.android.reading.seltanix.dialog.CopyArticleDialog
import com.evsanor.pressreader.android.reading.seltanix.dialog.CopyArticleView
import com.evsanor.pressreader.android.accounts.registration.view.CreateAccountView
import search.SearchViewModel2

class RouteClickListener(val target: Any?, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(kind) {
            1-> {
                val fragment = target as ActionFragment
                val link = fragment.viewModel.settings.link
                // Without a link the account screen opens in the child router.
                if (link.isEmpty()) {
                    fragment.childRouterFragment.clear()
                    // service may be null, in which case the account fragment gets a null id.
                    val service = fragment.currentService()
                    val serviceId = service?.id
                    val isEmbedded = fragment.isEmbedded
                    // The second and third flags are always opposites, both taken from whether the
                    // fragment is embedded.
                    val accountFragment = AccountFragment.newInstance(serviceId, !isEmbedded, isEmbedded)
                    fragment.childRouterFragment.openFragment(accountFragment)
                } else {
                    // routerFragment may be null, so the link can be opened with a null activity.
                    fragment.pageController.openLink(fragment.routerFragment?.activity, link)
                }
            }
            2-> (target as PublicationsFilterView).listener?.onFilterAction()
            3-> {
                val view = target as RawCommentsThreadView
                // When the source is not available the comment goes through the details view;
                // otherwise the launcher starts with null and 0. Both paths need commentListener
                // to be an AddCommentLauncher.
                if (!Checks.isAvailable(view.source)) {
                    ArticleDetailsView.handleComment((view.commentListener as AddCommentLauncher).detailsView)
                } else {
                    (view.commentListener as AddCommentLauncher).launch(null, 0)
                }
            }
            0-> (target as CreateAccountView).listener?.onPrimaryAction()
            else-> (((target as CopyArticleView.a_2) as SearchViewModel2).dialog as CopyArticleDialog).dismiss()
        }
    }
}
