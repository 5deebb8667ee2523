/*
 * Lets one wrapped object serve as any of several callbacks: each override casts target to the
 * type that method needs and forwards the call, so calling an override whose expected type does
 * not match the real target throws ClassCastException. The overrides open an authorization screen
 * from a payment fragment, replace a page selection, invoke wrapped functions, clear a presenter's
 * waiting flag, and swap a flow fragment's options dialog for an info dialog.
 */
package app.auth

import android.os.Bundle

import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.view.PagesView

import actions.ActionSheet
import events.EventBus
import checkout.CheckoutController
import app.ui.BaseDialog
import device.DeviceInfo
import dialogs.InfoDialog
import wh.BaseFragment
import app.di2.ServiceLocator
import messages.PagesSelectedEvent
import payment.PaymentFragment
import selection.PagesSelection

import java.lang.ref.WeakReference

import kotlin.Pair

/**
 * Single callback object that forwards each interface call to the wrapped target.
 */
class DialogCallbackAdapter(
        val target: Any) :
    BaseDialog.ResultListener,
    xp.j_2<Any>,
    CheckoutController.AuthorizationRequestListener,
    ActionSheet.ActionListener,
    xp.c_2<Any, Any, Any>,
    PagesView.OnPageSelected {

    override fun showAuthorizationDialog(message: String) {
        val fragment: BaseFragment = target as PaymentFragment
        // The bundle carries the return flag and the request code to the authorization fragment
        // created below; without a dialog router nothing is created or shown.
        val bundle = Bundle()
        bundle.putBoolean("return_to_payment", true)
        val dialogRouter = fragment.dialogRouter
        if (dialogRouter != null) {
            val fragmentFactory = ServiceLocator.getInstance().getFragmentFactory()
            bundle.putInt("requestForResult", 2002)
            val authorizationFragment = fragmentFactory.authorization.create(bundle)
            // A weak reference points back to the payment fragment without keeping it from being
            // collected.
            authorizationFragment.targetFragmentRef = WeakReference(fragment)
            authorizationFragment.parentOrigin = fragment.origin
            // Tablets show it as a dialog in the router's child fragment manager, and nothing
            // appears when that manager is null; other devices open it as a fragment through the
            // router.
            if (DeviceInfo.isTablet()) {
                val childFragmentManager = dialogRouter.childFragmentManager
                if (childFragmentManager != null) {
                    authorizationFragment.show(childFragmentManager, "AuthorizationFragment")
                }
            } else {
                dialogRouter.openFragment(authorizationFragment)
            }
        }
    }


    override fun onPagesSelected(selectedPages: Set<Any?>) {
        val dialog = target as PagesSelection.Handler
        // Clearing before addAll makes the parent's selection equal the new set instead of a union
        // with the old one.
        dialog.parent.currentSelection.clear()
        dialog.parent.currentSelection.addAll(selectedPages)
        dialog.onSelectionChanged(selectedPages)
        EventBus.post(PagesSelectedEvent())
    }


    @Suppress("UNCHECKED_CAST")
    override fun d(item0: Any, item1: Any): Any {
        val function = target as Function2<Any, Any, Pair<*, *>>
        return function.invoke(item0, item1)
    }

    @Suppress("UNCHECKED_CAST")
    override fun e(item: Any): Boolean {
        val function = target as Function1<Any, Boolean>
        return function.invoke(item)
    }

    override fun onResult() {
        // The waiting flag is cleared before the presenter's own result listener, if it has one,
        // is notified.
        val presenter = target as Presenter_StartViewport
        presenter.isWaitingForResult = false
        presenter.resultListener?.onResult()
    }

    override fun onAction(resId: Int) {
        val fragment = target as FlowFragment
        with(fragment) {
            // An info dialog is shown and the options dialog dismissed whatever resId is.
            InfoDialog(this.requireContext()).show()
            optionsDialog().dismiss()
        }
    }
}
