package account

import app.bundles.UserBundle
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import kotlinx.coroutines.flow.StateFlow
import mvi.MviViewModel

/** The state of an MVI model, as the account's models read it (same as viewState). */
internal val <S : Any> MviViewModel<S, *, *>.state: StateFlow<S>
    get() = viewState

/** What the account screen asks of its AccountViewModel. */
sealed class AccountEvent {
    /** The issues the account shows are filtered anew. */
    data class IssuesFilterChanged(val issuesFilter: NewspaperFilter) : AccountEvent()
    object SignOutClicked : AccountEvent()
    data class NewsDigestToggled(val isEnabled: Boolean) : AccountEvent()
    data class AccountAlertsToggled(val isEnabled: Boolean) : AccountEvent()
    object OfflineModeToggled : AccountEvent()
    object ManageDevicesClicked : AccountEvent()
    object EditProfileClicked : AccountEvent()
    object ChangePasswordClicked : AccountEvent()
    object Refresh : AccountEvent()

    /** A product of the account: [subscription] is the user's bundle of it, null when not held. */
    data class SubscriptionClicked(val product: BundleProduct?, val subscription: UserBundle?) : AccountEvent()
    object DeauthorizeDeviceClicked : AccountEvent()

    /** A sign-in system of the client configuration, to link with the account. */
    data class AuthProfileClicked(val profileId: String) : AccountEvent()
    object AccountDetailsClicked : AccountEvent()
    data class UnlinkSocialProfile(val externalSystemId: String) : AccountEvent()
    object PrivacyClicked : AccountEvent()
    object AvatarChanged : AccountEvent()
}

/** What the account screen does once for its AccountViewModel: navigation and messages. */
sealed class AccountEffect {
    object SignOut : AccountEffect()
    object OpenManageDevices : AccountEffect()
    object OpenEditProfile : AccountEffect()
    object OpenChangePassword : AccountEffect()
    object OpenPrivacy : AccountEffect()
    data class OpenSubscription(val product: BundleProduct?, val service: Service) : AccountEffect()
    data class OpenSubscriptionDetails(val product: BundleProduct?) : AccountEffect()
    data class OpenAuthUrl(val url: String) : AccountEffect()
    data class OpenAccountDetails(val serviceName: String) : AccountEffect()
    data class ShowError(val message: String?) : AccountEffect()
}
