package app.ui

import android.content.DialogInterface
import auth.AuthProvider
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.net.exception.ResponseException
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

/*
 * The callbacks of the order flow (OrderHelper): the steps of its request chain and the buttons of
 * its dialogs.
 */

/** Last step of startOrder: the order's free flag is known, so the issue is requested. */
class OrderResultConsumer(private val helper: OrderHelper, private val kind: Int) : Consumer<Any?> {
    override fun accept(isFreeService: Any?) {
        helper.free = helper.free || isFreeService == true
        helper.openIssueAsync()
    }
}

/** Hands the get-issues response on as it came. */
class IssuesMapper(private val helper: OrderHelper, private val kind: Int) : Function<Any, Any> {
    override fun apply(response: Any): Any = response
}

/** The issue request answered: the response is handled, and the listener hears of it. */
class IssueSuccessConsumer(private val helper: OrderHelper, private val kind: Int) : Consumer<Any?> {
    override fun accept(value: Any?) {
        val response = value as GetIssuesResponse
        helper.handleOrderResponse(response, null)
        helper.listener?.onSuccess(response)
    }
}

/** The issue request failed: the error is shown, and the listener hears of it. */
class IssueErrorConsumer(private val helper: OrderHelper, private val kind: Int) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        app.logging.ErrorLogger.log(error)
        helper.handleOrderResponse(null, error as? ResponseException)
        helper.listener?.onFailure(GetIssuesResponse())
    }
}

/** OK on the external service's answer: the order ends without an issue. */
class ExternalResponseListener(private val helper: OrderHelper, private val response: GetIssuesResponse?) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        helper.isDialogOpen = false
        helper.notifyCompletion(false)
    }
}

/**
 * The library's external sign-in for the order's account: on success the order starts again with
 * the access granted; a failure ends the order.
 */
class ExternalAccountCallback(private val helper: OrderHelper, private val providerId: String) : AuthProvider.AuthCallback {
    override fun onSuccess(authKey: String, isUserNew: Boolean) {
        helper.isDialogOpen = false
        helper.startOrder()
    }

    override fun onFailure(error: Throwable?) {
        if (error != null) app.logging.ErrorLogger.log(error)
        helper.isDialogOpen = false
        helper.notifyCompletion(false)
    }
}

/** The order's alert was cancelled: the order itself went through. */
class AlertCancelListener(private val helper: OrderHelper) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        helper.notifyCompletion(true)
    }
}

/** OK on the order's alert: the order itself went through. */
class AlertOkListener(private val helper: OrderHelper) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        helper.notifyCompletion(true)
    }
}

/**
 * Sign in (or sign up) from the order's sign-in dialog: the sign-in screen opens and this order
 * ends; the user orders again once signed in. The shared flag lets only one button act.
 */
class SignInClickListener(
    private val helper: OrderHelper,
    private val done: MutableRef<Boolean>,
    private val result: GetIssuesResponse?,
    private val signUp: Boolean = false
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (done.value == true) return
        done.value = true
        dialog.dismiss()
        helper.isDialogOpen = false
        helper.navigator.showSignIn(helper.activity, signUp, true, null)
        helper.notifyCompletion(false)
    }
}

/** Sign up from the order's sign-in dialog (see SignInClickListener). */
class SignUpClickListener(helper: OrderHelper, done: MutableRef<Boolean>, result: GetIssuesResponse?) :
    DialogInterface.OnClickListener by SignInClickListener(helper, done, result, true)

/** Marks the order free when its publication is free in the service's catalog. */
class OrderResultMapper(private val helper: OrderHelper, private val kind: Int) : Function<Any, Any> {
    override fun apply(order: Any): Any {
        val service = helper.order.service ?: return false
        val item = helper.serviceRepository.findItem(service, helper.order.issueCode)
        return item?.free == true
    }
}

/** An issue request posted on the bus: when it is for the issue ordered, the order is complete. */
class IssueRequestConsumer(private val helper: OrderHelper, private val kind: Int) : Consumer<Any?> {
    override fun accept(value: Any?) {
        val request = value as OrderHelper.IssueRequest
        synchronized(helper) {
            if (helper.order.issueCode == request.issueCode) {
                helper.notifyCompletion(true)
            }
        }
    }
}

/** Closes a dialog of the order and ends the order without an issue. */
open class OrderEndListener(private val helper: OrderHelper, private val done: MutableRef<Boolean>?) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (done != null) {
            if (done.value == true) return
            done.value = true
        }
        dialog.dismiss()
        helper.isDialogOpen = false
        helper.notifyCompletion(false)
    }
}

/** OK on the inactive-subscription notice. */
class InactiveSubscriptionListener(helper: OrderHelper) : OrderEndListener(helper, null)

/** OK on the order's error dialog. */
class ErrorOkListener(helper: OrderHelper, kind: Int) : OrderEndListener(helper, null)

/** Cancel next to the install-the-full-version button. */
class InstallCancelListener(helper: OrderHelper, done: MutableRef<Boolean>) : OrderEndListener(helper, done)

/** Cancel of the sign-in dialog. */
class CancelClickListener(helper: OrderHelper, done: MutableRef<Boolean>) : OrderEndListener(helper, done)

/** Confirm of the purchase confirmation: the order is sent again once, as confirmed. */
class ConfirmPurchaseListener(private val helper: OrderHelper, private val done: MutableRef<Boolean>) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (done.value == true) return
        done.value = true
        dialog.dismiss()
        helper.order.isConfirmed = true
        helper.openIssueAsync()
    }
}

/** Cancel of the purchase confirmation. */
class CancelPurchaseListener(helper: OrderHelper, done: MutableRef<Boolean>, kind: Int) : OrderEndListener(helper, done)

/** The sign-in dialog was cancelled (back key): the order ends once. */
class SignInCancelListener(private val helper: OrderHelper, private val done: MutableRef<Boolean>) :
    DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        if (done.value == true) return
        done.value = true
        dialog.dismiss()
        helper.isDialogOpen = false
        helper.notifyCompletion(false)
    }
}
