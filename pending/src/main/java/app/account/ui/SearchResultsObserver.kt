/*
 * Shows bundle search results, or an account-status dialog when the result list is empty. For an
 * empty list, the message formats the edition name into the authorization text. The buttons depend
 * on the authorization, service restriction, sign-in and sign-up settings, and the dialog is shown
 * before result 0 is delivered with no data. A non-empty or null list goes to the recycler view's
 * ResultsAdapter. That adapter is created on first use with a bundle dialog whose listeners lead
 * back to the fragment, and the loading status view is then bound to the same state.
 */
package app.account.ui

import androidx.appcompat.app.AlertDialog
import app.bundles.CatalogBundleDialog
import app.bundles.ResultsAdapter
import app.common.DialogListeners
import app.core.App
import app.newspaper.actions.DialogClickListener
import app.services.ServiceProvider
import app.ui.Resource
import app.view.EmptyStateView
import com.evsanor.globe2go.android.R

class SearchResultsObserver(private val fragment: BundlePaymentOptionsFragment) : (Any?) -> Unit {
    override fun invoke(t: Any?) {
        (t as Resource<*>?)?.let { state ->
            with(fragment) {
                // Only an empty list takes this branch; null data falls through to the adapter
                // path below.
                if ((state.data as List<*>?)?.isEmpty() == true) {
                    val context = requireContext()
                    val editionName = getString(R.string.smart_edition_name)
                    val text = getString(R.string.authorization_text)
                    val message = String.format(text, editionName)
                    val builder = AlertDialog.Builder(
                        requireActivity(),
                        R.style.Theme_Pressreader_Info_Dialog_Alert,
                    )
                    builder.setTitle(getString(R.string.account_status))
                    builder.setMessage(message)
                    builder.setCancelable(true)
                    builder.setOnCancelListener(CancelListener)
                    // Sign-in and sign-up buttons are only offered when authorization is possible
                    if (!App.self.appConfiguration.authorization.disabled) {
                        val service = ServiceProvider.current()
                        // A null current service counts as unrestricted, so the sign-in and
                        // sign-up choices are still offered.
                        if (service?.isRestricted() != true) {
                            val signInEnabled = App.self.appConfiguration.signIn.enabled
                            val signUpAvailable = !App.self.appConfiguration.signUp.hidden
                            // With sign-in enabled and sign-up hidden, only the positive button is
                            // set. With sign-up shown and sign-in disabled, only the negative one
                            // is set. With both off, the dialog gets just a cancel button.
                            if (!signInEnabled && !signUpAvailable) {
                                builder.setNegativeButton(R.string.btn_cancel, DialogListeners.dismiss)
                            } else {
                                if (signInEnabled) {
                                    builder.setPositiveButton(R.string.sing_in, DialogClickListener(context, 2))
                                }
                                if (signUpAvailable) {
                                    // Sign-up takes the negative slot. When both are on, sign-in
                                    // shows as positive and sign-up as negative.
                                    builder.setNegativeButton(R.string.sign_up, DiscountSkipListener(context))
                                }
                            }
                        } else {
                            builder.setNegativeButton(R.string.btn_cancel, DismissClickListener)
                        }
                    } else {
                        builder.setNegativeButton(R.string.btn_cancel, DismissClickListener)
                    }
                    builder.create().show()
                    deliverResult(0, null)
                } else {
                    val list = state.data as List<*>?
                    recyclerView?.apply {
                        val resultsAdapter = adapter as? ResultsAdapter
                        // The adapter is built once; later results reuse it through submitData.
                        if (resultsAdapter == null) {
                            val catalogBundleDialog = CatalogBundleDialog(viewModel.mainImage.current() ?: "")
                            val listener = BundleSelectionListener(fragment)
                            catalogBundleDialog.listener = listener
                            // The same listener goes on both the dialog and its options, so a
                            // selection from either reaches the fragment.
                            catalogBundleDialog.options.listener = listener
                            val newAdapter = ResultsAdapter(catalogBundleDialog)
                            newAdapter.submitData(list)
                            setAdapter(newAdapter)
                        } else {
                            resultsAdapter.submitData(list)
                        }
                    }

                    // The status view is bound even for a non-empty list, so it can clear any
                    // previous empty or loading state.
                    loadingStatusView?.let {
                        EmptyStateView.bind(state, it, null, getString(R.string.bundle_empty_result))
                    }
                }
            }
        }
    }
}
