package app.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Models of the account's remote library profile (user/library/profile).
 */
public final class RemoteConfig {

    private RemoteConfig() {
    }

    /** The library profile: the external accounts (libraries, partners) the user is linked to. */
    public static final class ConfigModel {
        @Expose
        @SerializedName("externalAccounts")
        public List<SubscriptionRequests.ExternalAccount> externalAccounts = new ArrayList<>();
    }
}
