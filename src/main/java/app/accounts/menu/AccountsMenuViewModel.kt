/*
 * A view model that turns menu events into a menu state and one-off effects. On Refresh it picks
 * the service to show and decides whether to offer the premium trial. It then sets the online
 * flag, the trial flag, the selection and the default service on the shared mapper before calling
 * map, since the emitted content is built from those fields. Retry asks for the sign-in screen,
 * and Dismiss logs the trial card action and asks for the trial screen.
 */
package app.accounts.menu

import mvi.MviViewModel
import app.accounts.AccountPmMapper
import com.evsanor.pressreader.android.core.AppState
import com.evsanor.pressreader.android.core.ServiceManager
import app.ui.NetworkUtils
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import app.config2.UserSettings
import account.store.ServiceStatusCache

class AccountsMenuViewModel(
    private val accountPmMapper: AccountPmMapper,
    private val userSettings: UserSettings,
    private val serviceManager: ServiceManager,
    private val subscriptionRepository: ServiceStatusCache,
    private val serviceReachability: AppState,
    private val analyticsTracker: AnalyticsTracker
) : MviViewModel<MenuState, MenuEvent, MenuEffect>() {
    override fun initialState() = MenuState.Initial

    private var pendingTrialCheck = false

    override fun handleEvent(event: MenuEvent) {
        when (event) {
            is MenuEvent.Refresh -> {
                var selectedServiceToHandle = event.service

                // While pendingTrialCheck is false, the first listed service replaces the event's
                // service when useCurrent is set or the event carried none. Otherwise the
                // selection is cleared, so no ShowService effect follows.
                if (!pendingTrialCheck) {
                    val selected = serviceManager.getServices().firstOrNull()
                    if (event.useCurrent || selectedServiceToHandle == null) {
                        selectedServiceToHandle = selected
                    }
                } else {
                    selectedServiceToHandle = null
                }

                var showTrial = false

                // The trial is considered only when this preference is true, and it counts as true
                // when it was never stored.
                if (userSettings.preferences.getBoolean("is_trial_available", true)) {
                    var isEarlySubscriber = false

                    // A missing current service, status resource or status data leaves
                    // isEarlySubscriber false.
                    val user = serviceManager.getCurrentService()
                    if (user != null) {
                        val resource =
                            subscriptionRepository.getSubscriptionStatus(user)
                        if (resource != null) {
                            val status = resource.getData()
                            if (status != null) {
                                isEarlySubscriber = status.hasSubscription
                            }
                        }
                    }

                    // Every condition must hold: for example, an eligible current service with no
                    // subscription still gets no trial if a single authorized service exists.
                    showTrial =
                        !isEarlySubscriber &&
                        serviceManager.getCurrentService() != null &&
                        serviceManager.getCurrentService()?.trialEligibility != null &&
                        (serviceManager.getCurrentService()?.trialEligibility?.eligible == true) &&
                        serviceManager.getAuthorizedServices().isEmpty()
                }

                // The Presented card event is sent on every refresh that shows the trial, not just
                // the first.
                if (showTrial) {
                    analyticsTracker.trackCardEvent(
                        AnalyticsEvent.CardName.PremiumTrial,
                        AnalyticsEvent.CardAction.Presented,
                        AnalyticsEvent.HomeTab.Accounts
                    )
                }

                // The mapper shows the user as online only when the device has a connection, the
                // service is reachable and the app is not in offline mode.
                accountPmMapper.isOnline = NetworkUtils.isNetworkConnected() && serviceReachability.isServiceReachable() && !serviceReachability.isOffline()
                accountPmMapper.showTrial = showTrial
                accountPmMapper.selectedService = selectedServiceToHandle
                accountPmMapper.defaultService = serviceManager.getDefaultService()

                // Execute mapping and update state
                emitState(
                    MenuState.Content(
                        accountPmMapper.map(serviceManager.getServices())
                    )
                )

                // ShowService is emitted after the new content state, and only when a service was
                // selected above.
                selectedServiceToHandle?.let { emitEffect(MenuEffect.ShowService(it)) }
            }

            MenuEvent.Retry -> {
                // Skip straight to e-mail login when the current service asks for it
                var isSkipping = false
                if (serviceManager.getCurrentService() != null && serviceManager.getCurrentService()?.isEmailLoginOnly() == true) {
                    isSkipping = true
                }

                emitEffect(
                    MenuEffect.ShowLogin(
                        isSkipping = isSkipping
                    )
                )
            }

            MenuEvent.Dismiss -> {
                // The Proceed card event is tracked before the trial screen is requested.
                analyticsTracker.trackCardEvent(
                    AnalyticsEvent.CardName.PremiumTrial,
                    AnalyticsEvent.CardAction.Proceed,
                    AnalyticsEvent.HomeTab.Accounts
                )
                emitEffect(MenuEffect.ShowTrial)
            }
        }
    }
}
