package app.account.ui

import android.view.View
import app.di2.AppComponent2
import app.ui.Resource

/**
 * Follows the screen's merged loading state: while it loads the status view shows progress and
 * the sign-in link is hidden; afterwards the status view goes back to the state of the list. The
 * sign-in link stays hidden while a user is signed in, and when sign-in is switched off.
 */
class LoadingStateObserver(private val fragment: BundlePaymentOptionsFragment) : (Resource<*>?) -> Unit {

    override fun invoke(state: Resource<*>?) {
        val loading = state is Resource.LoadingState<*>
        val signedIn = AppComponent2.get().serviceManager.currentService?.isRegisteredUser() == true
        fragment.signInView?.visibility =
            if (loading || signedIn || fragment.viewModel.appConfiguration.authentication.disabled) View.INVISIBLE else View.VISIBLE
        if (loading) {
            fragment.loadingStatusView?.showLoading()
        } else {
            PaymentOptionsObserver.bindStatus(fragment, fragment.viewModel.itemsResult.value)
        }
    }
}
