package app.api;

import app.fallback.ErrorFallback;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.net.RestRequest;

/**
 * Fetches the ManageSubscription case of a behaviour profile.
 */
public final class SubscriptionCases {

    public static up.u<JsonObject> fetchManageSubscription(String cid) {

        // Uses ErrorFallback's service, not the accounts' current service. The response goes
        // through ManageSubscriptionMapper.MANAGE_ACTION.
        return new RestRequest(ErrorFallback.getService(),
                android.support.v4.media.c_2.a("subscriptions/behaviourprofiles/", cid, "/cases/ManageSubscription"))
                .get()
                .s(ManageSubscriptionMapper.MANAGE_ACTION);
    }
}
