package app.account.ui

import android.app.ProgressDialog
import android.widget.Toast
import app.payment.PurchaseAction
import app.payment.PurchaseEvent
import com.evsanor.globe2go.android.R
import kotlin.jvm.internal.Ref

/**
 * Shows a purchase's progress: a progress dialog from [PurchaseEvent.Started] until the purchase
 * ends. A failure is told in a toast; a success closes the screen, after a toast that tells how a
 * restore went. The dialog is held in a shared Ref, so the one shown on Started is the one hidden
 * later.
 */
@Suppress("DEPRECATION")
class ProgressMessageObserver(
    private val progressDialog: Ref.ObjectRef<ProgressDialog?>,
    private val fragment: BundlePaymentOptionsFragment,
) : (PurchaseEvent?) -> Unit {

    override fun invoke(event: PurchaseEvent?) {
        when (event) {
            is PurchaseEvent.Started -> {
                progressDialog.element?.dismiss()
                progressDialog.element = ProgressDialog.show(
                    fragment.activity,
                    "",
                    fragment.getText(R.string.dlg_processing)
                )
            }
            is PurchaseEvent.Error -> {
                progressDialog.element?.dismiss()
                progressDialog.element = null
                Toast.makeText(fragment.activity, event.message, Toast.LENGTH_SHORT).show()
            }
            is PurchaseEvent.Success -> {
                progressDialog.element?.dismiss()
                progressDialog.element = null
                val restored = when (val data = event.data) {
                    PurchaseAction.NothingToRestore -> R.string.restore_purchases_nothing_to_restore
                    is PurchaseAction.RestoreSuccess -> R.string.restore_purchases_success
                    is PurchaseAction.PurchaseError -> R.string.restore_purchases_error
                    else -> null
                }
                if (restored != null) {
                    Toast.makeText(fragment.activity, restored, Toast.LENGTH_SHORT).show()
                } else {
                    fragment.purchaseFlow?.onPurchaseResult(true, null)
                }
                fragment.close()
            }
            null -> {}
        }
    }
}
