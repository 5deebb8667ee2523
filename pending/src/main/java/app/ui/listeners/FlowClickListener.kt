/*
 * Runs forward actions on click, chosen by kind, with ctx cast to the matching type. Kind 0
 * commits an optional dialog transaction, builds launch arguments and hands off to the navigator.
 * Kind 1 confirms a user-info view, 2 retries loading collections and any other kind forwards to
 * the web viewer's close handler.
 */
package app.ui.listeners

import android.os.Bundle
import android.view.View
import app.collections.CollectionsFragment
import app.ui.Resource
import app.di2.AppComponent2
import app.utils.TransactionOptions
import com.evsanor.pressreader.android.accounts.registration.view.BaseUserInfoView
import com.evsanor.pressreader.android.oem.fragment.kym.KymWebViewerFragment

class FlowClickListener(private val ctx: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val f = ctx as RefreshListener
                with(RefreshListener) {
                    val router = f.getDialogRouter()
                    val vm = f.getViewModel()
                    // The transaction is committed only when auth is enabled and a router exists,
                    // and always before the launch below.
                    if (!vm.config.auth.isDisabled && router != null) {
                        val transaction = TransactionOptions()
                        transaction.callback = OnenoteListener(router, transaction, f)
                        router.commit(transaction)
                    }
                    // Trial mode keeps every existing argument, while other modes start empty;
                    // either way the four flags below are set, each false when arguments are
                    // missing.
                    val args = if (vm.isTrialMode) Bundle(f.arguments) else Bundle()
                    listOf(
                        "navigate_to_trial_dialog",
                        "show_skip_button",
                        "show_onboarding_text",
                        "skip_registration_confirmation"
                    ).forEach {
                        args.putBoolean(it, f.arguments?.getBoolean(it, false) ?: false)
                    }
                    // With a null router nothing launches and the fragment stays open.
                    if (router != null) {
                        AppComponent2.get().getNavigator().launch(router, args, f.requestCode)
                        f.dismiss()
                    }
                }
            }
            1 -> {
                val view = ctx as BaseUserInfoView
                view.confirm()
            }
            2 -> {
                val f = ctx as CollectionsFragment
                with(CollectionsFragment) {
                    val vm = f.getViewModel()
                    // An ErrorState is reset to IdleState before requesting; any other state is
                    // left unchanged.
                    if (vm.collectionsState.value is Resource.ErrorState) vm.collectionsState.value = Resource.IdleState()
                    vm.requestCollections()
                }
            }
            else -> KymWebViewerFragment.handleCloseClick(ctx as KymWebViewerFragment, v)
        }
    }
}
