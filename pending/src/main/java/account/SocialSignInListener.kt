/*
 * On success, reports SignedIn and navigates onward through the dialog router only when navigate
 * is true. On error, shows an alert with a fixed title and ignores the message.
 */
package account

import com.evsanor.globe2go.android.R
import app.library.books.AppComponent
import social.AuthProvider

class SocialSignInListener(private val activity: AccountFragment) : AuthProvider.AuthCallback {
    override fun onSignInSuccess(authKey: String, navigate: Boolean) {
        activity.handleAction(AccountAction.SignedIn)

        if (navigate) {
            AppComponent.get().navigation().showNext(activity.getDialogRouter(), null)
        }
    }

    override fun onSignInError(message: String) {
        activity.showErrorAlertDialog(R.string.error_dialog_title)
    }
}
