package app.account.ui

import app.di2.AppComponent2
import app.payment.Navigation

/**
 * Opens the screens the payment view model asks for: sign-in or sign-up, closing again once the
 * user is signed in, or the confirmation (PremiumConfirmationFragment, in an activity of its own)
 * in place of this screen. A request is carried out once: it is cleared after it is handled, so a
 * new view does not open it again.
 */
class NavigationObserver(private val fragment: BundlePaymentOptionsFragment) : (Navigation?) -> Unit {

    override fun invoke(navigation: Navigation?) {
        val open = navigation as? Navigation.Open ?: return
        val context = fragment.context ?: return
        fragment.viewModel.navigation.value = null
        val screens = AppComponent2.get().activityProvider
        when (open.target) {
            Navigation.Target.AuthorizeAccount -> screens.showSignIn(context, false, true, fragment)
            Navigation.Target.RegisterAccount -> screens.showSignIn(context, true, true, fragment)
            Navigation.Target.Confirmation -> {
                context.startActivity(
                    android.content.Intent(context, app.action.HostActivity::class.java)
                        .putExtra(app.action.HostActivity.EXTRA_SCREEN, setup.Registration.PREMIUM_CONFIRMATION)
                        .putExtra(app.action.HostActivity.EXTRA_SCREEN_ARGS, open.args)
                )
                fragment.close()
            }
        }
    }
}
