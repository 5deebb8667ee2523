package com.evsanor.pressreader.android.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse;
import com.evsanor.pressreader.android.core.net.AuthService;
import com.evsanor.pressreader.android.view.model.UserInfo;

import app.api.ApiRequest;
import app.request.Endpoint;
import app.ui.IssueAccessState;
import app.ui.UserSocialProfile;

/**
 * One registered account on the content service: where its XML API lives (url), where its REST
 * API lives (baseUrl), how it authenticates (activation number, token) and what the user may do
 * (accessState). Rows of the "services" table are read into and written from these fields by
 * {@link app.storage.ServiceStore}; ServiceManager keeps the live instances by name.
 */
public class Service {

    /** How the service was registered; stored as activation_type (1 = registered user). */
    public enum AccountType {
        DeviceAccount,
        RegisteredUser
    }

    public long id = -1;
    public String name;
    public String displayName;
    public String clientName;
    /** Root of the XML API of this service ("service-url" of the registration answer). */
    public String url;
    public String applicationUrl;
    /** Root of the REST API of this service (from get-base-urls); null until known. */
    public String baseUrl;
    public String userName;
    public String logonName;
    public String fullName;
    public String photoUrl;
    public String activationNumber;
    public String activationId;
    public String internalRefNumber;
    public String onlineViewUrl;
    public long accountNumber = -1;
    public AccountType accountType = AccountType.DeviceAccount;
    public UserInfo userInfo;
    /** The account profile (get-user-profile); null until loaded. */
    public UserSocialProfile userProfile;
    /** Last subscription status read by get-subscription-status; null until loaded. */
    public IssueAccessState accessState;
    public TrialEligibilityResponse trialEligibility;
    /** Set once the server confirmed the registration of this service. */
    public boolean activated;
    public boolean bookmarksSupported = true;
    public boolean filterAllowed = true;
    public boolean supportsLibraryProfile = true;
    public boolean isDocuments;
    public boolean isPrimaryService;

    private boolean authorized;
    private boolean offlineMode;
    private boolean blocked;
    private boolean enabled = true;
    private boolean local;
    private boolean mobile;
    private boolean upgradeAvailable;
    private boolean advertisingIdRequired;
    /** Key handed over at registration; sent instead of a token until a token is issued. */
    private String authKey;

    public Service() {
    }

    /** The signed-in user's id, when the service knows the user. */
    public String getUserId() {
        return userInfo != null ? userInfo.getUserId() : null;
    }

    public long getId() {
        return id;
    }

    /** What tells services apart: the service's name. */
    public String identifier() {
        return getName();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The display name, or the service name when the server sent none. */
    public String resolveDisplayName() {
        return TextUtils.isEmpty(displayName) ? name : displayName;
    }

    /** The activation id, or the activation number when no id was sent. */
    public String resolveActivationId() {
        return TextUtils.isEmpty(activationId) ? activationNumber : activationId;
    }

    public String getActivationId() {
        return activationId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * REST root of this service: the base url from get-base-urls when known, else the XML API
     * root of the service, else the configured API server.
     */
    public String getBaseUrl() {
        if (!TextUtils.isEmpty(baseUrl)) {
            return baseUrl;
        }
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return ApiRequest.getServerUrl();
    }

    /** Where XML requests of this service go and how they are signed. */
    /** Where the service's XML requests go, as getEndpoint. */
    public Endpoint getRequestSession() {
        return getEndpoint();
    }

    public Endpoint getEndpoint() {
        return new Endpoint(this);
    }

    /** Signed in through an outside sign-in system. */
    public boolean isExternalAccount;
    /** The service keeps a profile of its users (v1/accounts/current/profile). */
    public boolean hasUserProfile = true;

    /** The service signs users in by e-mail only: its sign-in screen goes straight to the form. */
    public boolean emailLoginOnly;

    public boolean isEmailLoginOnly() {
        return emailLoginOnly;
    }

    /** The subscription status the service answered last (same as accessState). */
    public IssueAccessState getSubscriptionStatus() {
        return accessState;
    }

    /** The user's picture. */
    public String getAvatarUrl() {
        return photoUrl;
    }

    public boolean isDeviceAccount() {
        return accountType == AccountType.DeviceAccount;
    }

    public boolean isRegisteredUser() {
        return accountType == AccountType.RegisteredUser;
    }

    /** A service that has no user account behind it (a device registration). */
    public boolean isAnonymous() {
        return !isRegisteredUser();
    }

    /** Content behind a login needs a registered user. */
    public boolean requiresLogin() {
        return isAnonymous();
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public void updateAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

    /** Remembers the registration key; a new key invalidates the cached token of this service. */
    public void updateToken(String key) {
        if (!TextUtils.isEmpty(key) && !key.equals(authKey)) {
            authKey = key;
            AuthService.invalidate(this);
        }
    }

    public String getAuthKey() {
        return authKey;
    }

    public static void applyInternalRefNumber(Service service, String internalRefNumber) {
        if (service != null) {
            service.internalRefNumber = TextUtils.isEmpty(internalRefNumber) ? null : internalRefNumber;
        }
    }

    public boolean isPrimaryService() {
        return isPrimaryService;
    }

    public void setPrimaryService(boolean primaryService) {
        isPrimaryService = primaryService;
    }

    public boolean isOfflineMode() {
        return offlineMode;
    }

    public void setOfflineMode(boolean offlineMode) {
        this.offlineMode = offlineMode;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    /** Online features are off while the service is in offline mode or blocked. */
    public boolean isRestricted() {
        return offlineMode || blocked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** A service served by a local (on-site) server rather than the public one. */
    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    /** A service reached over a mobile hotspot; its pings get longer timeouts. */
    public boolean isMobile() {
        return mobile;
    }

    public void setMobile(boolean mobile) {
        this.mobile = mobile;
    }

    public boolean isUpgradeAvailable() {
        return upgradeAvailable;
    }

    public void setUpgradeAvailable(boolean upgradeAvailable) {
        this.upgradeAvailable = upgradeAvailable;
    }

    public boolean requiresAdvertisingId() {
        return advertisingIdRequired;
    }

    public void setAdvertisingIdRequired(boolean required) {
        this.advertisingIdRequired = required;
    }

    /** Unlimited (premium) access as reported by the last subscription status. */
    public boolean isPremium() {
        return accessState != null && accessState.premium;
    }

    public boolean isTrial() {
        return accessState != null && accessState.trial;
    }

    public String getRegion() {
        return accessState != null ? accessState.region : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Service)) {
            return false;
        }
        Service other = (Service) o;
        // A user's service and the device's it replaced share their name, not their row.
        return id == other.id && (name != null ? name.equalsIgnoreCase(other.name) : other.name == null);
    }

    @Override
    public int hashCode() {
        return (int) id;
    }

    @NonNull
    @Override
    public String toString() {
        return "Service{id=" + id + ", name=" + name + ", url=" + url + ", baseUrl=" + baseUrl
                + ", accountType=" + accountType + ", authorized=" + authorized + "}";
    }
}
