/*
 * Runs a UI action chosen by kind: 0 shows the storage-unavailable error dialog, 1 publishes a
 * subscription list as a success state, and other values hide a search view's keyboard.
 */
package app.newspaper.actions

import androidx.appcompat.app.AlertDialog
import app.model.Subscription2
import app.subscriptions.SubscriptionRepository
import app.ui.Resource
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.view.SearchView

class UiRunnable(
    private val target: Any,
    private val kind: Int,
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                target as NewspaperView.StorageListener
                val view = target.view
                val dialog = view.dialog2
                // The dialog is built once and kept in dialog2; later runs show the same instance
                // again rather than stacking new dialogs.
                if (dialog == null) {
                    val builder = AlertDialog.Builder(view).setTitle(R.string.error_dialog_title).setMessage(R.string.error_storage_not_available)
                    builder.setCancelable(true)
                    // Cancelling the dialog runs CancelListener kind 0, which finishes the screen.
                    builder.setOnCancelListener(CancelListener(target, 0))
                    view.dialog2 = builder.show()
                } else {
                    dialog.show()
                }
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val result = target as List<Subscription2>
                // Subscribers of subscriptionsResult receive the list wrapped together with the
                // false flag.
                SubscriptionRepository.subscriptionsResult.onNext(
                        Resource.SuccessState(result, false)
                    )
            }
            else -> {
                target as SearchView
                target.hideKeyboard()
            }
        }
    }
}
