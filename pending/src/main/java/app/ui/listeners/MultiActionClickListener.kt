package app.ui.listeners

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import app.actions.ActionHolder
import app.article.model.Article
import publications.hub.LoadingFragment
import app.data.getDataOrNull
import app.di2.AppComponent2
import app.layout.LayoutFragment
import app.logging.ErrorLogger
import app.navigation.ActivityProvider
import app.reading.ui.RalraRoFragment
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment
import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel
import com.evsanor.pressreader.android.reading.seltanix.comments.AddCommentView
import com.evsanor.pressreader.android.v2.thumbnail.view.DownloadProgressView

/**
 * One listener serves several screens: kind picks the branch and the type ctx is cast to. Each
 * cast is unchecked, so a mismatched pair throws ClassCastException on click.
 */
class MultiActionClickListener(private val ctx: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val f = ctx as SettingsFragment
                with(SettingsFragment) {
                    f.setResult(Activity.RESULT_OK, null)
                    (f.getCurrentFragment() as? SettingsFragment.Callback)?.onDone()
                }
            }
            1 -> {
                val f = ctx as RalraRoFragment
                // The layout manager is cast unchecked, so this branch requires the recycler to
                // use a LinearLayoutManager.
                val currentPosition: Int = (f.recyclerView?.layoutManager as LinearLayoutManager).c1()
                // A null article ends the click early through the return inside the next call, so
                // nothing is closed or refreshed.
                val result: Article? = f.getArticleAt(currentPosition)
                (f.getRouterFragment() as? FlowRouterFragment)?.closeArticleAndRefresh(result ?: return, false, false)
            }
            2 -> {
                val holder = ctx as ActionHolder
                holder.listener?.onAction(v)
            }
            3 -> {
                val act = ctx as NewspaperViewNavigationPanel
                ActivityProvider.activityOf(act.context).onBackPressed()
            }
            4 -> {
                val f = ctx as LayoutFragment
                with(LayoutFragment) {
                    f.getRouterFragment()?.dismissCurrent()
                }
            }
            5 -> {
                val f = ctx as LoadingFragment
                with(LoadingFragment) {
                    if (f.binding.account.isLoggedIn) {
                        val info = NewspaperInfo().apply { cid = f.viewModel.currentCid }
                        f.showInfo(info, false, true, true)
                    } else {
                        val navigator = AppComponent2.get().getNavigator()
                        val dialogRouter = f.getDialogRouter()
                        val response = GetIssuesResponse()
                        val cid = f.viewModel.currentCid
                        // Bundles are looked up only when a current cid exists. Without one, the
                        // product list handed to the dialog is null rather than empty.
                        val bundles: List<Bundle>? =
                            if (cid != null) f.viewModel.catalog.bundles.value.getDataOrNull() else null
                        // Keep bundles that are purchasable products or that include the current title
                        val filtered = if (cid != null && bundles != null) {
                            // The single cid is spread into the varargs of hasAnyCid.
                            val cids = listOf(cid)
                            bundles.filter { bundle ->
                                (bundle.productId != null && bundle.isPurchasable()) || bundle.hasAnyCid(*cids.toTypedArray())
                            }
                        } else {
                            null
                        }
                        response.setProducts(filtered?.map {
                            IapProduct(it.bundleId, it.productId, it.description, it.isSubscription, false, it.isRecurring, it.expiryDate)
                        })
                        // The products reach the dialog under the "get_issues_result" key. The
                        // analytics event is tracked only after navigation was requested.
                        navigator.navigate(dialogRouter, bundleOf("get_issues_result" to response))
                        AppComponent2.get().analytics.track("subscribe_to_read")
                    }
                }
            }
            6 -> {
                val view = ctx as AddCommentView
                if (view.canPickImage()) {
                    // A missing picker app and a null pointer during launch both end in a logged
                    // error and a short toast instead of a crash.
                    try {
                        val i = Intent()
                        i.type = "image/*"
                        i.action = Intent.ACTION_PICK
                        i.putExtra("return-data", true)
                        // The picked image comes back to this activity's result handler with
                        // request code 30001.
                        ActivityProvider.activityOf(view.context).startActivityForResult(i, 30001)
                    } catch (e: ActivityNotFoundException) {
                        ErrorLogger.log(e)
                        Toast.makeText(view.context, R.string.complete_action_faild, Toast.LENGTH_SHORT).show()
                    } catch (e: NullPointerException) {
                        ErrorLogger.log(e)
                        Toast.makeText(view.context, R.string.complete_action_faild, Toast.LENGTH_SHORT).show()
                    }
                }
            }
            else -> {
                val progress = ctx as DownloadProgressView
                // Nothing happens when the view has no model, the context resolves to no activity,
                // or the state subject holds no value yet.
                progress.model?.let { model ->
                    ActivityProvider.contextResolver
                        .resolve(progress.context)
                        ?.let { activity -> model.stateSubject.value?.let { state -> model.onClick(activity, v, state) } }
                }
            }
        }
    }
}
