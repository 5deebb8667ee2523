/*
 * Drives the account screen as an MVI view model. processEvent turns each AccountEvent into one of
 * two things: a one-shot AccountEffect for the view to act on, or background work whose results go
 * into AccountState through updateState. Most of that work runs as RxJava streams gathered in one
 * CompositeDisposable, which onCleared disposes; device deauthorization runs in viewModelScope
 * instead. Nearly every branch reads the nullable service, so it should be assigned before events
 * arrive; while it is null, several clicks emit nothing and fetchData skips its social-linking and
 * profile branches.
 */
package account

import account.store.AccountManager
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.api.AccountApi
import app.api.CatalogRequests
import app.api.FetchIssuesAction
import app.api.SubscriptionCases
import app.api.SubscriptionRequests
import app.auth.AuthorizationManager
import app.ui.NetworkUtils
import app.config2.AppConfiguration
import app.di2.AppComponent2
import app.fallback.ErrorFallback
import app.logging.ErrorLogger
import mvi.MviViewModel
import app.usecase.GetAuthUrlUseCase
import display.DisplayUtils
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.AppState
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AccountViewModel(
    val deviceAuthorizationManager: AuthorizationManager,
    val appConfiguration: AppConfiguration,
    val analyticsTracker: AnalyticsTracker,
    val getAuthUrlUseCase: GetAuthUrlUseCase,
    val clientConfigRepository: AccountManager,
) : MviViewModel<AccountState, AccountEvent, AccountEffect>() {

    /**
     * Taken once from the global component when the view model is built; OfflineModeToggled
     * refreshes it after changing the service flag.
     */
    val serviceReachability: AppState = AppComponent2.getInstance().serviceReachability

    val serviceManager: ServiceManager = AppComponent2.getInstance().serviceManager
    /**
     * Holds every Rx subscription started here; once onCleared disposes it, any later add is
     * disposed at once instead of running.
     */
    val disposables = CompositeDisposable()

    /**
     * Assigned from outside after construction. Branches that test it with ?.let or == true/false
     * do nothing while it is null, but FetchIssuesAction, getAuthUrlUseCase, deauthorize and the
     * subscription and catalog requests receive it as it is, null included.
     */
    public var service: Service? = null

    override fun processEvent(event: AccountEvent) {
        when (event) {
            is AccountEvent.IssuesFilterChanged -> {
                // Runs FetchIssuesAction on the io scheduler. doOnSubscribe sits below
                // subscribeOn, so isLoading turns true on the calling thread before the work
                // starts. The success and error paths both clear it, so a failure does not leave
                // it set.
                disposables.add(
                    Completable.fromAction(
                        FetchIssuesAction(
                            event.issuesFilter,
                            service
                        )
                    )
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe { updateState(state.value.copy(isLoading = true)) }
                        .subscribe(
                            { updateState(state.value.copy(isLoading = false)) },
                            {
                                ErrorLogger.log(it)
                                updateState(state.value.copy(isLoading = false))
                            }
                        )
                )
            }
            AccountEvent.SignOutClicked -> {
                // Sign-out is only requested when a service is present; otherwise the click is
                // dropped.
                service?.let {
                    emitEffect(AccountEffect.SignOut)
                }
            }
            is AccountEvent.NewsDigestToggled -> {
                // Sends the new digest flag together with the current alerts flag, which falls
                // back to false when no profile details have loaded yet.
                updateUserInfo(
                    isAccountAlertsEnabled = state.value.userInfo?.isAccountAlertsEnabled ?: false,
                    isNewsDigestEnabled = event.isEnabled
                )
            }
            AccountEvent.OfflineModeToggled -> {
                // Flips the service's own flag first and then stores the new value in state, so
                // state follows the service.
                service?.let { service ->
                    val isOfflineMode = !service.isOfflineMode
                    service.setOfflineMode(isOfflineMode)
                    // Reachability depends on the service's offline flag
                    serviceReachability.refresh()
                    updateState(state.value.copy(isOfflineMode = isOfflineMode))
                }
            }
            AccountEvent.ManageDevicesClicked -> {
                emitEffect(
                    AccountEffect.OpenManageDevices
                )
            }
            AccountEvent.EditProfileClicked -> {
                emitEffect(
                    AccountEffect.OpenEditProfile
                )
            }
            AccountEvent.ChangePasswordClicked -> {
                emitEffect(
                    AccountEffect.OpenChangePassword
                )
            }
            is AccountEvent.AccountAlertsToggled -> {
                // Mirror of the digest toggle: keeps the current digest flag, or false without
                // userInfo, and sends the new alerts flag.
                updateUserInfo(
                    isAccountAlertsEnabled = event.isEnabled,
                    isNewsDigestEnabled = state.value.userInfo?.isNewsDigestEnabled ?: false
                )
            }

            AccountEvent.Refresh -> {
                fetchData()
            }

            is AccountEvent.SubscriptionClicked -> {
                // Three routes. No subscription emits OpenSubscription for the service. A
                // subscription with a behaviour profile name first fetches manage-subscription
                // data and emits OpenSubscription only if that succeeds, with
                // OpenSubscriptionDetails on error. A subscription without that name goes straight
                // to OpenSubscriptionDetails.
                val subscription = event.subscription
                if (subscription == null) {
                    service?.let {
                        emitEffect(AccountEffect.OpenSubscription(event.product, it))
                    }
                } else {
                    val associatedSubscriptionBehaviourProfileName =
                        subscription.associatedSubscriptionBehaviourProfileName
                    if (associatedSubscriptionBehaviourProfileName != null) {
                        disposables.add(
                            SubscriptionCases.fetchManageSubscription(associatedSubscriptionBehaviourProfileName)
                                .subscribe(
                                    {
                                        // Success still needs a service; if it is null by then,
                                        // nothing is emitted.
                                        service?.let {
                                            emitEffect(AccountEffect.OpenSubscription(event.product, it))
                                        }
                                    },
                                    {
                                        ErrorLogger.log(it)
                                        emitEffect(AccountEffect.OpenSubscriptionDetails(event.product))
                                    }
                                )
                        )
                    } else {
                        emitEffect(
                            AccountEffect.OpenSubscriptionDetails(event.product)
                        )
                    }
                }
            }

            AccountEvent.DeauthorizeDeviceClicked -> {
                // Not added to disposables, so onCleared does not stop it; it is bound to
                // viewModelScope instead, and its outcome is not passed to state or to the view.
                viewModelScope.launch(Dispatchers.IO) {
                    deviceAuthorizationManager.deauthorize(service)
                }
            }
            is AccountEvent.AuthProfileClicked -> {
                // The use case's result is the URL handed to the view; failures are logged and
                // shown with the throwable's message, which may be null.
                disposables.add(
                    getAuthUrlUseCase(event.profileId, service)
                        .subscribe(
                            { url -> emitEffect(AccountEffect.OpenAuthUrl(url)) },
                            {
                                ErrorLogger.log(it)
                                emitEffect(AccountEffect.ShowError(it.message))
                            }
                        )
                )
            }
            is AccountEvent.AccountDetailsClicked -> {
                service?.let {
                    emitEffect(
                        AccountEffect.OpenAccountDetails(it.name)
                    )
                }
            }
            is AccountEvent.UnlinkSocialProfile -> {
                val externalSystemId = event.externalSystemId
                // Deletes the linked external system by id, dropping the response with
                // ignoreElement, then reruns fetchData so linkedSocialProfiles is reloaded.
                disposables.add(
                    RestRequest(
                        ErrorFallback.getService(),
                        "profile/ExternalSystems/$externalSystemId"
                    ).delete()
                        .ignoreElement()
                        .subscribe(
                            { fetchData() },
                            {
                                ErrorLogger.log(it)
                                emitEffect(AccountEffect.ShowError(it.message))
                            }
                        )
                )
            }
            AccountEvent.PrivacyClicked -> {
                emitEffect(
                    AccountEffect.OpenPrivacy
                )
            }
            AccountEvent.AvatarChanged -> {
                // Recomputes userAvatarUrl from the service's current avatarUrl.
                loadAvatar()
            }
        }
    }

    override fun createInitialState(): AccountState {
        return AccountState()
    }

    /**
     * True only when white labelling is off and the account config shows subscription status or
     * bundles; fetchData uses it to decide whether to load subscriptions and publications.
     */
    fun isPasswordRecoveryAvailable(): Boolean =
        appConfiguration.whiteLabel.isEnabled.not() && appConfiguration.account.let {
            it.showSubscriptionStatus || it.showBundles
        }

    fun fetchData() {
        if (isPasswordRecoveryAvailable()) {
            // zip emits only when both requests succeed; if either fails, the error is logged and
            // neither field in state changes.
            disposables.add(
                Single.zip(
                    SubscriptionRequests.fetchSubscriptions(service),
                    CatalogRequests.loadPublicationList(service)
                ) { status, bundles -> Pair(status, bundles) }
                    .subscribe(
                        { pair ->
                            updateState(
                                state.value.copy(
                                    subscriptionStatus = pair.first,
                                    userBundleProducts = pair.second
                                )
                            )
                        },
                        { ErrorLogger.log(it) }
                    )
            )
        }

        // Social linking data is loaded only for an authorized account that is neither external
        // nor anonymous; a null service fails every one of these tests.
        if (
            appConfiguration.account.isSocialLinkingEnabled && service?.isAuthorized == true
            && service?.isExternalAccount == false
            && service?.isAnonymous() == false
        ) {
            // Picked by white-label mode and read right away on the calling thread; Single.just
            // wraps the ready value, so only the linked-profiles request is asynchronous.
            val providersRequest =
                if (appConfiguration.whiteLabel.isEnabled)
                    clientConfigRepository.getWhiteLabelSignInProviders()
                else
                    clientConfigRepository.getSignInProviders()
            // Linked profiles arrive as a JSON object whose keys become map keys, so a response
            // with two entries yields a two-entry map. Any request or mapping failure becomes an
            // empty map, so the providers still reach state with an empty linkedSocialProfiles.
            disposables.add(
                Single.zip(
                    Single.just(providersRequest),
                    RestRequest(ErrorFallback.getService(), "profile/ExternalSystems")
                        .get()
                        .map { response ->
                            response.asJsonObject.entrySet().associate { it.key to it.value }
                        }
                        .onErrorReturn { emptyMap() }
                ) { providers, linkedProfiles -> Pair(providers, linkedProfiles) }
                    .subscribe(
                        {

                            // Only the providers' values are kept, in the map's iteration order.
                            updateState(
                                state.value.copy(
                                    socialSignInProviders = it.first.values.toList(),
                                    linkedSocialProfiles = it.second
                                )
                            )

                        },
                        { ErrorLogger.log(it) }
                    )
            )
        }
        // Profile details are fetched only when NetworkUtils.isOnWifi reports true and the service
        // is non-anonymous and has a user profile.
        val isOnWifi = NetworkUtils.isOnWifi()
        if (service?.isAnonymous() == false && isOnWifi
            && service?.hasUserProfile == true
        ) {
            // doOnSuccess stores userInfo before the subscriber clears isLoading. doFinally reruns
            // loadAvatar once the request ends, whether it succeeded or failed; isLoading is
            // cleared only on success.
            disposables.add(
                AccountApi.getProfileDetails(service)
                    .doOnSuccess { userInfo -> updateState(state.value.copy(userInfo = userInfo)) }
                    .doFinally { loadAvatar() }
                    .subscribe(
                        { updateState(state.value.copy(isLoading = false)) },
                        {
                            ErrorLogger.log(it)
                            emitEffect(AccountEffect.ShowError(it.message))
                        }
                    )
            )
        }

        // Runs whichever branches above were taken, so the avatar URL is set even when no profile
        // request was made.
        loadAvatar()
    }

    fun loadAvatar() {
        // Does nothing when there is no service or it has no avatarUrl.
        service?.avatarUrl?.let { url ->
            // Avatar is requested at 160dp scaled to the screen density
            val size = (160 * DisplayUtils.density).toInt().toString()
            // Appends width and height as query parameters, joined with & when the URL already has
            // a query. At density 2.0 the size is 320, so a URL without ? gains
            // ?width=320&height=320. toInt truncates, so density 1.33 gives 212.
            val arg =
                url + (if (url.contains("?")) "&" else "?") + "width=$size" + "&height=$size"
            updateState(
                state.value.copy(
                    userAvatarUrl = arg
                )
            )
        }
    }

    /**
     * The local userInfo takes the flags sent, so the next toggle sends the other one as it is now.
     * Analytics records the alerts flag even when only the digest flag was toggled.
     */
    fun updateUserInfo(isAccountAlertsEnabled: Boolean, isNewsDigestEnabled: Boolean) {
        // The flags are written into the existing userInfo object in place, without updateState,
        // before the request is sent.
        state.value.userInfo?.let { it.isNewsDigestEnabled = isNewsDigestEnabled; it.isAccountAlertsEnabled = isAccountAlertsEnabled }
        // On success, analytics receives the alerts flag. On failure, the error is logged and
        // shown, and the flags written above keep their new values.
        disposables.add(
            AccountApi.updateNotificationSettings(
                service,
                isNewsDigestEnabled,
                isAccountAlertsEnabled
            )
                .subscribe(
                    { analyticsTracker.trackAccountAlertsChanged(isAccountAlertsEnabled) },
                    {
                        ErrorLogger.log(it)
                        emitEffect(AccountEffect.ShowError(it.message))
                    }
                )
        )
    }

    override fun onCleared() {
        // Ends all Rx work started here; coroutine work in viewModelScope is cancelled by the view
        // model itself.
        disposables.dispose()
    }
}
