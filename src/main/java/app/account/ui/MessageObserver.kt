package app.account.ui

import android.widget.Toast

/**
 * Shows the view model's messages as short toasts; an empty message shows nothing.
 */
class MessageObserver(private val fragment: BundlePaymentOptionsFragment) : (String?) -> Unit {

    override fun invoke(message: String?) {
        if (!message.isNullOrEmpty()) {
            Toast.makeText(fragment.activity, message, Toast.LENGTH_SHORT).show()
        }
    }
}
