/*
 * Hides the sign-in view while loading is true or authorization is disabled, and shows it
 * otherwise; a null or false value counts as not loading.
 */
package app.account.ui

import android.view.View

class LoadingVisibilityObserver(private val fragment: BundlePaymentOptionsFragment) : (Any?) -> Unit {
    override fun invoke(t: Any?) {
        val loading = t as Boolean?
        fragment.signInView?.visibility =
            if (loading == true || fragment.viewModel.appConfiguration.authorization.disabled) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }
    }
}
