/*
 * Runs one of eight actions on a click, chosen by kind, and casts target to the type that kind
 * expects. The actions are going back from the reader, a playback action, opening the hot-spot
 * popup, dismissing the channels screen, routing back from the order screen, starting sign-in from
 * the bundle payment screen, selecting a slider page, and forwarding the click to a view holder's
 * click target. A target or view of the wrong type throws ClassCastException.
 */
package app.newspaper.actions

import app.pageslider.PageSliderAdapter
import android.os.Bundle
import android.view.View
import app.payment.Navigation
import com.evsanor.pressreader.android.ReaderFragment
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.mirovik.ui.HotSpotFloatingButton
import com.evsanor.pressreader.android.pageslider.PageSliderPageView
import campaigns.PlaybackFragment
import activity.ActivityProvider
import app.logging.ErrorLogger
import app.ralraro.ui.RalraRoViewHolder
import app.account.ui.BundlePaymentOptionsFragment
import app.account.ui.PaymentOptionsObserver
import app.channels.ui.OemChannelsFragment
import mirovik.PopupHost
import app.layout.OemOrderFragment

class MultiClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> (target as ReaderFragment).requireActivity().onBackPressed()
            1 -> (target as PlaybackFragment).onActionClicked()
            2 -> {
                val button = target as HotSpotFloatingButton
                // This is logged before the activity check, so it appears even when no popup is
                // shown.
                ErrorLogger.tag("HotSpotFloatingButton").log("show popup")
                // A missing activity comes through as null; the PopupHost check then skips the
                // popup.
                val activity = ActivityProvider.getActivity(button.context)
                if (activity is PopupHost) {
                    activity.showPopup()
                }
            }
            3 -> (target as OemChannelsFragment).dismiss()
            4 -> {
                val routerFragment: RouterFragment? = (target as OemOrderFragment).routerFragment
                // When routerFragment is null, the click does nothing.
                routerFragment?.handleBack()
            }
            5 -> {
                val viewModel = (target as BundlePaymentOptionsFragment).viewModel
                val bundle = Bundle()
                // The flag travels in the arguments of the authorize-account screen, together with
                // the sign-in request code.
                bundle.putBoolean("return_to_payment", true)
                viewModel.navigate(Navigation.Open(Navigation.Target.AuthorizeAccount, bundle, PaymentOptionsObserver.REQUEST_SIGN_IN))
            }
            // Here the clicked view itself must be a PageSliderPageView, and it is passed on as
            // the selected page.
            6 -> (target as PageSliderAdapter).onPageSelected(view as PageSliderPageView)
            else -> (target as RalraRoViewHolder).clickTarget.callOnClick()
        }
    }
}
