/*
 * Sends a GET for a cid's ManageSubscription case to the behaviour-profile endpoint. The response
 * is narrowed with ManageActionMapper.MANAGE_ACTION, and the result is cast to JsonObject.
 */
package app.api;

import app.fallback.ErrorFallback;

import com.google.gson.JsonObject;
import io.reactivex.Single;
import com.evsanor.pressreader.android.core.net.RestRequest;

/**
 * Fetches the ManageSubscription case of a behaviour profile.
 */
public final class SubscriptionCases {

    public static Single<JsonObject> fetchManageSubscription(String cid) {

        return new RestRequest(ErrorFallback.getService(),
                "subscriptions/behaviourprofiles/" + cid + "/cases/ManageSubscription")
                .get()
                .map(json -> (JsonObject) ManageActionMapper.MANAGE_ACTION.apply(json));
    }
}
