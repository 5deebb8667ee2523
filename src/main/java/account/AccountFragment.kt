/*
 * Runs the account screen as a thin view over AccountViewModel: buttons and switches turn into
 * AccountEvents sent to viewModel.onEvent, the model's viewState is drawn by render, and its
 * one-time effects are carried out by handleEffect. The screen's service lives on
 * viewModel.service; it is picked from the arguments in onCreate and replaced by EventBus events
 * for a removed or newly authorized service, each followed by a redraw. onCreate must run first
 * because every listener uses viewModel. The binding flag is shared between render and the switch
 * listeners.
 */
package account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.account.settings.AccountSettingsDialog
import app.di2.AppComponent2
import app.usecase.GetAuthUrlUseCase
import com.bumptech.glide.Glide
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.ServiceManager
import events.EventBus
import events.ServiceAuthorizedEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.launch
import wh.BaseFragment2

/**
 * The account screen of a service (newInstance): the user's profile and picture, the news digest,
 * account alerts and offline mode switches, the account's settings (profile, password, devices),
 * the sign-in systems linked with it, and signing out. Its AccountViewModel does the work; the
 * screen shows the state and carries out the effects.
 */
class AccountFragment(args: Bundle?) : BaseFragment2(args) {

    /**
     * Android recreates fragments through a public no-argument constructor; this one passes null
     * to the primary constructor.
     */
    constructor() : this(null)

    /**
     * Set in onCreate; the click and switch listeners read it, so they must not fire before
     * onCreate has run.
     */
    lateinit var viewModel: AccountViewModel

    /** True while the switches are set from the state, so that they send no events. */
    private var binding = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = AppComponent2.get()
        // The factory runs only when the store holds no AccountViewModel yet, so a model kept
        // across recreation keeps the dependencies it was first built with.
        viewModel = ViewModelProvider(viewModelStore, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = AccountViewModel(
                component.authorizationManager, component.appConfiguration, component.analytics,
                GetAuthUrlUseCase(), component.accountManager
            ) as T
        })[AccountViewModel::class.java]
        // newInstance stores -1 for a null id; whenever getService yields null for the id, the
        // current service is used instead. This runs on every onCreate, so a kept model gets its
        // service reassigned from the arguments.
        val serviceId = args.getLong(ARG_SERVICE_ID, -1)
        viewModel.service = component.serviceManager.getService(serviceId) ?: component.serviceManager.currentService
        // Observed on the main thread because the handler redraws views.
        subscription.add(EventBus.listen(ServiceManager.ServiceRemovedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { removed ->
                if (removed.service == viewModel.service) {
                    viewModel.service = null
                    // view is null before onCreateView and after the view is destroyed; then only
                    // the model's service changes.
                    view?.let { render(it, viewModel.state.value) }
                }
            })
        // Signed in from the signed-out screen (its Sign in button), the screen shows that user.
        subscription.add(EventBus.listen(ServiceAuthorizedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { authorized ->
                if (viewModel.service?.isRegisteredUser != true) {
                    // The service is set before Refresh is sent, so the refresh runs with the
                    // newly authorized service in place.
                    viewModel.service = authorized.service
                    view?.let { render(it, viewModel.state.value) }
                    viewModel.onEvent(AccountEvent.Refresh)
                }
            })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_account, container, false)
        view.findViewById<Button>(R.id.account_sign_in).setOnClickListener {
            // A successful sign-in comes back through the ServiceAuthorizedEvent handler in
            // onCreate.
            pageController.showSignIn(requireContext(), false, true, null)
        }
        toggle(view, R.id.account_news_digest) { AccountEvent.NewsDigestToggled(it) }
        toggle(view, R.id.account_alerts) { AccountEvent.AccountAlertsToggled(it) }
        // Offline mode ignores the checked value and only reports that it was toggled.
        toggle(view, R.id.account_offline_mode) { AccountEvent.OfflineModeToggled }
        click(view, R.id.account_edit_profile, AccountEvent.EditProfileClicked)
        click(view, R.id.account_change_password, AccountEvent.ChangePasswordClicked)
        click(view, R.id.account_manage_devices, AccountEvent.ManageDevicesClicked)
        click(view, R.id.account_sign_out, AccountEvent.SignOutClicked)
        return view
    }

    private fun click(view: View, id: Int, event: AccountEvent) {
        // The same event instance is sent on every click.
        view.findViewById<View>(id).setOnClickListener { viewModel.onEvent(event) }
    }

    private fun toggle(view: View, id: Int, event: (Boolean) -> AccountEvent) {
        // render sets isChecked, which also fires this listener; the binding check keeps those
        // programmatic changes from going back to the model as user toggles.
        view.findViewById<CompoundButton>(id).setOnCheckedChangeListener { _, checked ->
            if (!binding) viewModel.onEvent(event(checked))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view's lifecycle drops below STARTED and restarts on
            // start; the two child launches let state and effects be collected at the same time.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.viewState.collect { render(view, it) } }
                launch { viewModel.effects.collect { handleEffect(it) } }
            }
        }
        // Sent once per created view, so returning to the screen fetches the account again.
        viewModel.onEvent(AccountEvent.Refresh)
    }

    /** Shows the state; without a signed-in service only the sign-in button shows. */
    fun render(view: View, state: AccountState) {
        val service = viewModel.service
        // A service that exists but has no registered user counts as signed out.
        val signedIn = service != null && service.isRegisteredUser
        view.findViewById<View>(R.id.account_sign_in).visibility = if (signedIn) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.account_signed_in).visibility = if (signedIn) View.VISIBLE else View.GONE
        val user = state.userInfo
        // Example: signed in with user.displayName null, the name falls back to service.fullName;
        // signed out, both texts are cleared.
        view.findViewById<TextView>(R.id.account_name).text = if (signedIn) user?.displayName ?: service?.fullName else null
        view.findViewById<TextView>(R.id.account_email).text = if (signedIn) user?.email ?: service?.userName else null
        binding = true
        view.findViewById<CompoundButton>(R.id.account_news_digest).isChecked = user?.isNewsDigestEnabled ?: false
        view.findViewById<CompoundButton>(R.id.account_alerts).isChecked = user?.isAccountAlertsEnabled ?: false
        view.findViewById<CompoundButton>(R.id.account_offline_mode).isChecked = service?.isOfflineMode ?: false
        // The flag is cleared right after the three switches are set, so later user toggles reach
        // the model.
        binding = false
        val avatar = view.findViewById<ImageView>(R.id.account_avatar)
        if (signedIn && state.userAvatarUrl != null) {
            Glide.with(this).load(state.userAvatarUrl).into(avatar)
        } else {
            // Cleared so a picture from an earlier state does not stay when signed out or without
            // an avatar URL.
            avatar.setImageDrawable(null)
        }
        val social = view.findViewById<LinearLayout>(R.id.account_social_profiles)
        // Rebuilt on each render so the buttons match the latest state. Example: providers basic
        // and google, with google in linkedSocialProfiles, give one button that sends
        // UnlinkSocialProfile("google").
        social.removeAllViews()
        state.socialSignInProviders.filter { it.id != "basic" && it.id != "device" }.forEach { provider ->
            val linked = state.linkedSocialProfiles.containsKey(provider.id)
            social.addView(Button(view.context).apply {
                text = getString(if (linked) R.string.account_unlink else R.string.account_link, provider.title)
                setOnClickListener {
                    viewModel.onEvent(
                        if (linked) AccountEvent.UnlinkSocialProfile(provider.id) else AccountEvent.AuthProfileClicked(provider.id)
                    )
                }
            })
        }
    }

    fun handleEffect(effect: AccountEffect) {
        // A detached fragment has no context, and the effect is dropped.
        val context = context ?: return
        when (effect) {
            AccountEffect.SignOut -> AlertDialog.Builder(context)
                .setMessage(getString(R.string.account_sign_out_confirm, viewModel.service?.resolveDisplayName()))
                .setPositiveButton(R.string.account_sign_out) { dialog, _ ->
                    dialog.dismiss()
                    // Signing out only happens after confirmation; Cancel sends nothing.
                    viewModel.onEvent(AccountEvent.DeauthorizeDeviceClicked)
                }
                .setNegativeButton(R.string.btn_cancel, null)
                .show()
            AccountEffect.OpenChangePassword -> openSettings(AccountSettingsDialog.MODE_PASSWORD)
            AccountEffect.OpenEditProfile -> openSettings(AccountSettingsDialog.MODE_PROFILE)
            // The service's own web pages manage its devices and tell its privacy terms.
            AccountEffect.OpenManageDevices, AccountEffect.OpenPrivacy, is AccountEffect.OpenAccountDetails ->
                viewModel.service?.applicationUrl?.let { pageController.openUrl(context, it) }
            is AccountEffect.OpenAuthUrl -> pageController.openUrl(context, effect.url)
            is AccountEffect.ShowError -> Toast.makeText(context, effect.message ?: getString(R.string.error_dialog_title), Toast.LENGTH_LONG).show()
            // The subscription screens are the payment options' (not opened from here).
            is AccountEffect.OpenSubscription, is AccountEffect.OpenSubscriptionDetails -> {}
        }
    }

    /** Opens the account settings dialog; a changed account is fetched anew when it closes. */
    private fun openSettings(mode: Int) {
        // Without a dialog router no settings dialog opens.
        val router = dialogRouter ?: return
        // Registered before navigating and tied to this fragment's lifecycle; the result bundle is
        // not read, so any result triggers a refresh.
        router.parentFragmentManager.setFragmentResultListener(AccountSettingsDialog.RESULT_KEY, this) { _, _ ->
            viewModel.onEvent(AccountEvent.Refresh)
        }
        // -1 is passed when the screen has no service.
        router.navigate(AccountSettingsDialog.newInstance(mode, viewModel.service?.id ?: -1))
    }

    companion object {
        const val ARG_SERVICE_ID = "service_id"
        const val ARG_NEED_SHOW_TOOLBAR = "need_show_toolbar"
        const val ARG_IS_EMBEDDED = "is_embedded"

        /** The account screen of the service (the current one when null). */
        @JvmStatic
        fun newInstance(serviceId: Long?, needShowToolbar: Boolean, isEmbedded: Boolean) = AccountFragment(Bundle().apply {
            // -1 stands for no service id; onCreate then falls back to the current service.
            putLong(ARG_SERVICE_ID, serviceId ?: -1)
            putBoolean(ARG_NEED_SHOW_TOOLBAR, needShowToolbar)
            putBoolean(ARG_IS_EMBEDDED, isEmbedded)
        })
    }
}
