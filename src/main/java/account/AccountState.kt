/*
 * Immutable MVI state for the account feature. It holds display and availability flags, the
 * optional service, the subscription status, user info and URLs, bundle products, social sign-in
 * providers, and linked social profiles keyed by string. Every property has a default, so
 * AccountState() is a valid empty state. Changes are made with copy, as UserInfoStateLambda does
 * when it fills in userInfo and passwordRecoveryUrl. The map's values are raw Gson JsonElements
 * under the SocialProfile alias, and BundleProduct is an alias for UserBundle.
 */
package account

import app.ui.IssueAccessState
import app.bundles.UserBundle as BundleProduct
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.view.model.UserInfo
import mvi.MviState
import auth.AuthProvider
import com.google.gson.JsonElement as SocialProfile

/**
 * Being a data class gives value equality and copy over all constructor properties. The
 * hand-written toString replaces the generated one, so a new property only appears in the printed
 * form if it is also added to that string.
 */
data class AccountState(
    val needShowAvatar: Boolean = false,
    val service: Service? = null,
    val needShowToolbar: Boolean = false,
    val isUserSignedIn: Boolean = false,
    val isDeleteAccountAvailable: Boolean = false,
    val isChangePasswordEnabled: Boolean = false,
    val isSingleTitleMode: Boolean = false,
    val isServiceReachable: Boolean = false,
    val isServiceOptOut: Boolean = false,
    val needShowSubscription: Boolean = false,
    val isEmailBlockVisible: Boolean = false,
    val isNewsDigestVisible: Boolean = false,
    val isOffersAndPromotionsVisible: Boolean = false,
    val subscriptionStatus: IssueAccessState? = null,
    val isCreditValid: Boolean = false,
    val passwordRecoveryUrl: String? = null,
    val userAvatarUrl: String? = null,
    val userInfo: UserInfo? = null,
    val userBundleProducts: List<BundleProduct> = listOf(),
    val socialSignInProviders: List<AuthProvider> = listOf(),
    val isLoading: Boolean = false,
    val isOfflineMode: Boolean = false,
    val linkedSocialProfiles: Map<String, SocialProfile> = mapOf()
) : MviState {
    // Printed under the state's short name
    override fun toString(): String =
        "State(needShowAvatar=$needShowAvatar, service=$service, needShowToolbar=$needShowToolbar, " +
            "isUserSignedIn=$isUserSignedIn, isDeleteAccountAvailable=$isDeleteAccountAvailable, " +
            "isChangePasswordEnabled=$isChangePasswordEnabled, isSingleTitleMode=$isSingleTitleMode, " +
            "isServiceReachable=$isServiceReachable, isServiceOptOut=$isServiceOptOut, " +
            "needShowSubscription=$needShowSubscription, isEmailBlockVisible=$isEmailBlockVisible, " +
            "isNewsDigestVisible=$isNewsDigestVisible, isOffersAndPromotionsVisible=$isOffersAndPromotionsVisible, " +
            "subscriptionStatus=$subscriptionStatus, isCreditValid=$isCreditValid, " +
            "passwordRecoveryUrl=$passwordRecoveryUrl, userAvatarUrl=$userAvatarUrl, userInfo=$userInfo, " +
            "userBundleProducts=$userBundleProducts, socialSignInProviders=$socialSignInProviders, " +
            "isLoading=$isLoading, isOfflineMode=$isOfflineMode, " +
            "linkedSocialProfiles=$linkedSocialProfiles)"
}
