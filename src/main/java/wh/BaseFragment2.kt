package wh

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import app.ui2.ScreenResultHandler
import navigation.ActivityRecord
import activity.ActivityProvider
import androidx.fragment.app.Fragment
import app.di2.AppComponent2
import app.newspaper.actions.BaseActivity
import app.util.NavigationController
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.navigation.NavigationActivity
import io.reactivex.disposables.CompositeDisposable

/**
 * Base of the app's screens. A screen lives in a RouterFragment (its routerFragment); dialogs it
 * opens go to the dialog router of the navigation activity. Its arguments are [args]; the
 * subscriptions in [subscription] are disposed of with the screen.
 */
open class BaseFragment2(args: Bundle? = null) : Fragment() {

    init {
        if (args != null) {
            arguments = args
        }
    }

    /** The screen's arguments; an empty bundle is attached when the screen was made without. */
    val args: Bundle
        get() = arguments ?: Bundle().also { arguments = it }

    /** The request code the screen was opened with; its result goes back under it. */
    var requestCode: Int = 0

    /** Subscriptions of the screen, disposed of when it is destroyed. */
    val subscription = CompositeDisposable()

    private var progressDialog: ProgressDialog? = null

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    fun <T> readArg(key: String): T? = args.get(key) as T?

    /** The title the toolbar shows for this screen. */
    open val screenTitle: String
        get() = ""

    /** The screen's title, as screens that name it so give it. */
    open val title: String
        get() = screenTitle

    /**
     * Handles the back key. True when the screen consumed it; false lets the router pop the
     * screen.
     */
    open fun handleBack(): Boolean = false

    val activityAsBase: BaseActivity?
        get() = activity as? BaseActivity

    val activityAsMain: NavigationActivity?
        get() = activity as? NavigationActivity

    /** Which main screen is showing. */
    val navController: NavigationController
        get() = AppComponent2.get().navigationController

    /** Opens the app's screens. */
    val pageController: ActivityProvider
        get() = AppComponent2.get().activityProvider

    /** The router this screen is shown in: the nearest RouterFragment above it. */
    val routerFragment: RouterFragment?
        get() {
            var parent = parentFragment
            while (parent != null) {
                if (parent is RouterFragment) return parent
                parent = parent.parentFragment
            }
            return null
        }

    /** Where dialogs of this screen open: the activity's dialog router, else this screen's router. */
    val dialogRouter: RouterFragment?
        get() = activityAsMain?.dialogRouter ?: routerFragment

    /** The router of the main screens: the navigation activity's, else this screen's router. */
    val mainRouter: RouterFragment?
        get() = activityAsMain?.mainRouter ?: routerFragment

    /** The up arrow of the screen's toolbar: same as the back key. */
    open fun onNavigateUp() {
        onBackPressed()
    }

    /** Goes back from this screen through its router, or the activity when it has none. */
    open fun onBackPressed() {
        val router = routerFragment
        if (router != null) {
            router.onBackPressed()
        } else {
            activity?.onBackPressed()
        }
    }

    /**
     * Closes the screen with a result: the screen below it in its router gets the result when it
     * is a ScreenResultHandler, otherwise the activity does (ActivityRecord.onFragmentResult,
     * under this screen's requestCode). The first screen of the dialog router lies over the main
     * screen, which takes its result. True when the screen below handled it.
     */
    fun finishWithTargetController(resultCode: Int, data: Intent? = null): Boolean {
        val router = routerFragment
        // A screen closed just before (one that opened this one) leaves the stack first.
        if (router?.isAdded == true) router.childFragmentManager.executePendingTransactions()
        val stack = router?.fragmentList ?: emptyList()
        val below = stack.getOrNull(stack.indexOf(this) - 1)
            ?: activityAsMain?.takeIf { router === it.dialogRouter }?.mainRouter?.getTopBaseFragment()
        if (router != null && stack.lastOrNull() === this) {
            router.popFragment()
        } else if (isAdded) {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
        val handled = (below as? ScreenResultHandler)?.onControllerResult(this, resultCode, data) ?: false
        if (!handled) {
            (activity as? ActivityRecord)?.onFragmentResult(requestCode, resultCode, data)
        }
        return handled
    }

    /** Closes the screen with a result (see finishWithTargetController). */
    fun finishWithResult(resultCode: Int, data: Intent?) {
        finishWithTargetController(resultCode, data)
    }

    /** Shows or hides a modal progress dialog over the screen. */
    @Suppress("DEPRECATION")
    fun showProgressDialog(show: Boolean) {
        if (show) {
            if (progressDialog?.isShowing == true) return
            val context = context ?: return
            progressDialog = ProgressDialog.show(context, null, context.getString(R.string.dlg_processing), true, false)
        } else {
            progressDialog?.dismiss()
            progressDialog = null
        }
    }

    /** Shows the modal progress dialog with the message, or the default one when it is null. */
    @Suppress("DEPRECATION")
    fun showProgressDialog(message: String?) {
        if (progressDialog?.isShowing == true) return
        val context = context ?: return
        progressDialog = ProgressDialog.show(context, null, message ?: context.getString(R.string.dlg_processing), true, false)
    }

    fun hideProgressDialog() = showProgressDialog(false)

    override fun onDestroy() {
        super.onDestroy()
        showProgressDialog(false)
        subscription.clear()
    }
}
