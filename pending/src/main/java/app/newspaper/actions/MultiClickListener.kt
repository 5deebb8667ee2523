package app.newspaper.actions

import app.pageslider.PageSliderAdapter
import app.dialogs.CollectionEditFragment
import android.os.Bundle
import android.view.View
import app.payment.Navigation
import com.evsanor.pressreader.android.ReaderFragment
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.mirovik.ui.HotSpotFloatingButton
import com.evsanor.pressreader.android.pageslider.PageSliderPageView
import de.PlaybackFragment
import fi.NavigationController
import gw.Logger
import app.ralraro.ui.RalraRoViewHolder
import app.account.ui.BundlePaymentOptionsFragment
import app.channels.ui.OemChannelsFragment
import mirovik.PopupHost
import app.layout.OemOrderFragment

class MultiClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            // Back is handed to the activity, so it goes through the activity's normal back
            // handling.
            0 -> (target as ReaderFragment).requireActivity().onBackPressed()
            1 -> (target as PlaybackFragment).onActionClicked()
            2 -> {
                val button = target as HotSpotFloatingButton
                Logger.tag("HotSpotFloatingButton")
                Logger.debug("show popup")
                // The nullable cast lets a missing activity come through as null; the PopupHost
                // check then skips the popup.
                val activity = NavigationController.findActivity(button.context) as ArticlePrintingListener?
                if (activity is PopupHost) {
                    activity.showPopup()
                }
            }
            3 -> (target as OemChannelsFragment).dismiss()
            4 -> {
                val routerFragment: RouterFragment? = (target as OemOrderFragment).routerFragment
                // Back does nothing while no router fragment is set.
                routerFragment?.handleBack()
            }
            5 -> {
                val viewModel = (target as BundlePaymentOptionsFragment).viewModel
                val bundle = Bundle()
                // The flag travels in the arguments of the authorize-account screen, together with
                // request code 2002.
                bundle.putBoolean("return_to_payment", true)
                viewModel.navigate(Navigation.Open(Navigation.Target.AuthorizeAccount, bundle, 2002))
            }
            // The clicked view itself must be a PageSliderPageView, or the cast throws.
            6 -> (target as PageSliderAdapter).onPageClicked(view as PageSliderPageView)
            7 -> {
                val collectionEdit = target as CollectionEditFragment
                collectionEdit.hideKeyboard()
                // Unlike ObjectClickListener, this closes with the current selection rather than
                // an empty set.
                collectionEdit.close(collectionEdit.selectedItems())
            }
            else -> (target as RalraRoViewHolder).clickTarget.callOnClick()
        }
    }
}
