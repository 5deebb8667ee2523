/*
 * Gives progress and result feedback for purchase events. A started event shows a processing
 * dialog and stores it in the shared reference, so later error or success events can hide that
 * same dialog. Error and success both hide it and finish the fragment. Success first shows a toast
 * or dialog chosen by the type of its result data.
 */
package app.account.ui

import android.app.ProgressDialog
import android.widget.Toast
import app.core.App
import app.payment.PaymentOptionsHandlers
import app.payment.PurchaseDialogs
import app.ui.PurchaseEvent
import app.ui.Started
import app.ui.Success
import com.evsanor.globe2go.android.R
import kotlin.jvm.internal.Ref

class PurchaseEventHandler(
    private val progressDialog: Ref.ObjectRef<ProgressDialog?>,
    private val fragment: BundlePaymentOptionsFragment,
) : (PurchaseEvent) -> Unit {
    override fun invoke(t: PurchaseEvent) {
        val event: Any = t
        when (event) {
            is Started -> {
                progressDialog.element = ProgressDialog.show(
                    fragment.activity,
                    "",
                    App.self.context.getText(R.string.dlg_processing)
                )
            }
            is Error -> {
                // The reference stays null if no Started event came first, and then hide is
                // skipped.
                progressDialog.element?.hide()
                fragment.finish()
                Toast.makeText(fragment.activity, event.message, Toast.LENGTH_SHORT).show()
            }
            is Success -> {
                // Any other data type shows nothing but still reaches the hide and finish below.
                when (val data = event.data) {
                    is PaymentOptionsHandlers.NothingToRestore -> Toast.makeText(
                        fragment.activity,
                        R.string.restore_purchases_nothing_to_restore,
                        Toast.LENGTH_SHORT,
                    ).show()
                    is PaymentOptionsHandlers.RestoreSuccess -> fragment.activityAsBase?.let {
                        PurchaseDialogs.showRestoreSuccess(data, it)
                    }
                    is PaymentOptionsHandlers.PurchaseError -> fragment.activityAsBase?.let {
                        PurchaseDialogs.showPurchaseError(data, it)
                    }
                    else -> {}
                }

                progressDialog.element?.hide()
                fragment.finish()
            }
        }
    }
}
