/*
 * Sends a POST to ExternalAuth/AuthorizeToken with a JSON body of provider, token,
 * linkToCurrentAccount and authType. It returns the raw response JSON as a Single without checking
 * it.
 */
package app.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

public final class ExternalAuthApi {
    public static io.reactivex.Single<JsonElement> authorizeExternalToken(Service service, String provider, String token, String authType, boolean linkToCurrentAccount) {
        JsonObject obj = new JsonObject();
        obj.addProperty("provider", provider);
        obj.addProperty("token", token);
        obj.addProperty("linkToCurrentAccount", linkToCurrentAccount);
        obj.addProperty("authType", authType);
        RestRequest request = new RestRequest(service, "ExternalAuth/AuthorizeToken");
        request.jsonBody = obj.toString();
        return request.post();
    }
}
