/*
 * Routes each payment-options event to an action on the bundle payment fragment, with the fragment
 * in scope through with. A purchase start delivers a result with no data. Router events open
 * registration, authorization or confirmation through the app router, passing the event's
 * arguments and request code. Error and restore dialogs appear only when the fragment's base
 * activity is available. A payment action creates a worker if none exists, attaches a paywall
 * listener to it, then requests payment through it. Service and paywall events show alerts only
 * while the fragment is not finishing, and unmatched events or router actions do nothing.
 */
package app.account.ui

import app.core.App
import app.dialog.AlertHelper
import app.dialog.ConfirmationHelper
import app.payment.PaymentOptionsHandlers
import app.payment.PaymentOptionsHandlers.RouterAction
import app.payment.PurchaseDialogs
import app.paywall.PaywallListener

class DialogEventHandler(private val fragment: BundlePaymentOptionsFragment) : (PaymentOptionsHandlers) -> Unit {
    override fun invoke(event: PaymentOptionsHandlers) {
        with(fragment) {
            when (event) {
                is PaymentOptionsHandlers.PurchaseStarted -> deliverResult(event.type, null)
                is PaymentOptionsHandlers.ShowDialogEvent -> {
                    // only the router is looked up for this event
                    dialogRouter
                }
                is PaymentOptionsHandlers.RouterEvent -> when (event.action) {
                    RouterAction.RegisterAccount ->
                        App.self.appRouter.openRegistration(dialogRouter, event.args, event.requestCode)
                    RouterAction.AuthorizeAccount ->
                        App.self.appRouter.openAuthorization(dialogRouter, event.args, event.requestCode)
                    RouterAction.Confirmation ->
                        App.self.appRouter.openConfirmationDialog(dialogRouter, event.args, event.requestCode)
                    else -> {}
                }
                is PaymentOptionsHandlers.PurchaseError -> activityAsBase?.let {
                    PurchaseDialogs.showPurchaseError(event, it)
                }
                is PaymentOptionsHandlers.RestoreSuccess -> activityAsBase?.let {
                    PurchaseDialogs.showRestoreSuccess(event, it)
                }
                is PaymentOptionsHandlers.PaymentAction -> activityAsBase?.let { activity ->
                    if (bundleHelper == null) {
                        // Stored on the fragment, so later payment actions reuse this worker
                        // instead of creating another.
                        bundleHelper = App.self.createWorker(activity)
                    }
                    bundleHelper?.apply {
                        // Set before requestPayment below, so the listener for this event is in
                        // place before payment begins.
                        secondaryLoaded = PaywallListener(event, this@with)
                    }
                    bundleHelper?.let { worker -> PurchaseDialogs.requestPayment(event, worker) }
                }
                is PaymentOptionsHandlers.ServiceHandler -> {
                    // While the fragment is finishing, the event is dropped, not deferred.
                    if ((this@with).isFinishing.not()) {
                        AlertHelper.show(
                            requireActivity(),
                            event.serviceHandler,
                            ServiceCallback(event),
                        )
                    }
                }
                is PaymentOptionsHandlers.ShowPaywallEvent -> {
                    if ((this@with).isFinishing.not()) {
                        ConfirmationHelper.show(
                            requireActivity(),
                            PaymentCompleteAction(this@with, event),
                            ReloadAction(this@with),
                        )
                    }
                }
                else -> {}
            }
        }
    }
}
