/*
 * Receives each state of the offered items. A successful, empty list opens the account status
 * dialog; any other state goes to the list's adapter, which is made on first use. In both cases
 * bindStatus then sets the status view. The dialog's buttons ask the view model to navigate,
 * passing a request code for sign-in or sign-up.
 */
package app.account.ui

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import app.bundles.BundleItem
import app.di2.AppComponent2
import app.payment.Navigation
import app.ui.Resource
import app.ui.getData
import com.evsanor.globe2go.android.R

/**
 * Shows the offered items in the list. A loaded, empty list means nothing can be bought without an
 * account, so the account status dialog offers sign-in and sign-up instead.
 */
class PaymentOptionsObserver(private val fragment: BundlePaymentOptionsFragment) : (Resource<List<BundleItem<*>>>?) -> Unit {

    override fun invoke(state: Resource<List<BundleItem<*>>>?) {
        // A null state changes nothing, not even the status view.
        if (state == null) return
        val items = state.getData()
        // Only a success with non-null, empty data opens the dialog. Loading and error states
        // reach the list even with no data, and each further empty success opens the dialog again.
        if (state is Resource.SuccessState && items != null && items.isEmpty()) {
            showAccountStatus()
        } else {
            // Without a recycler view the items are dropped, but the status is still bound below.
            fragment.recyclerView?.let { list ->
                val adapter = list.adapter as? ResultsAdapter
                // The catalog takes the view model's title, restore and purchase hooks and the
                // query at this moment (empty when null). Later states only resubmit their items.
                if (adapter == null) {
                    val viewModel = fragment.viewModel
                    val catalog = BundleCatalog(viewModel::titleOf) { item -> fragment.purchase(item) }
                    catalog.onRestore = viewModel::restorePurchases
                    catalog.query = viewModel.query.value ?: ""
                    list.adapter = ResultsAdapter(catalog, viewModel::priceOf).also { it.submitData(items) }
                } else {
                    adapter.submitData(items)
                }
            }
        }
        // This runs after both branches, so an empty success shows the empty-result message behind
        // the dialog.
        bindStatus(fragment, state)
    }

    private fun showAccountStatus() {
        val context = fragment.requireContext()
        val message = String.format(fragment.getString(R.string.authorization_text), fragment.getString(R.string.smart_edition_name))
        val builder = AlertDialog.Builder(context, R.style.Theme_Pressreader_Info_Dialog_Alert)
            .setTitle(R.string.account_status)
            .setMessage(message)
            .setCancelable(true)
            .setOnCancelListener { it.dismiss() }
        val configuration = fragment.viewModel.appConfiguration
        val service = AppComponent2.get().serviceManager.currentService
        // Sign-in needs authentication switched on, a service that is not restricted (or no
        // current service) and signInEnabled. For example, with authentication disabled both flags
        // are false and the dialog shows only Cancel.
        val signInEnabled = !configuration.authentication.disabled && service?.isRestricted() != true &&
                configuration.authentication.signInEnabled
        val signUpEnabled = !configuration.authentication.disabled && service?.isRestricted() != true &&
                !configuration.features.signUpDisabled
        if (signInEnabled) {
            builder.setPositiveButton(R.string.sing_in) { dialog, _ ->
                dialog.dismiss()
                fragment.viewModel.navigate(Navigation.Open(Navigation.Target.AuthorizeAccount, Bundle(), REQUEST_SIGN_IN))
            }
        }
        if (signUpEnabled) {
            builder.setNegativeButton(R.string.sign_up) { dialog, _ ->
                dialog.dismiss()
                fragment.viewModel.navigate(Navigation.Open(Navigation.Target.RegisterAccount, Bundle(), REQUEST_SIGN_UP))
            }
        }
        // Without this, a dialog with neither action would have no button at all.
        if (!signInEnabled && !signUpEnabled) {
            builder.setNegativeButton(R.string.btn_cancel) { dialog, _ -> dialog.dismiss() }
        }
        builder.create().show()
    }

    companion object {
        const val REQUEST_SIGN_IN = 2002
        const val REQUEST_SIGN_UP = 2001

        /**
         * Loading, an error (with retry unless fatal) or an empty list in the status view; otherwise
         * the status view is hidden.
         */
        fun bindStatus(fragment: BundlePaymentOptionsFragment, state: Resource<*>?) {
            val statusView = fragment.loadingStatusView ?: return
            when {
                state is Resource.LoadingState<*> -> statusView.showLoading()
                state is Resource.ErrorState<*> -> statusView.showMessage(state.message, !state.isFatal)
                // Data that is null, empty or not a list counts as an empty result, shown without
                // retry.
                state is Resource.SuccessState<*> && (state.data as? List<*>).isNullOrEmpty() ->
                    statusView.showMessage(fragment.getString(R.string.bundle_empty_result), false)
                else -> statusView.hide()
            }
        }
    }
}
