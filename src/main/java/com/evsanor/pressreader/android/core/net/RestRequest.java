package com.evsanor.pressreader.android.core.net;

import android.net.Uri;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.exception.InvalidResponseException;
import com.evsanor.pressreader.android.core.net.exception.IssueBuyingRequiredException;
import com.evsanor.pressreader.android.core.net.exception.JsonException;
import com.evsanor.pressreader.android.core.net.exception.ResponseException;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import app.services.ServiceUrls;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One call of the service's REST API: {@code path} below the service's base URL, with query
 * parameters and an optional JSON body. The call runs when the Single returned by get(), post(),
 * put() or delete() is subscribed (on the io scheduler) and emits the parsed JSON answer
 * (JsonNull for an empty one). The service's token goes in the Authorization header unless the
 * request is anonymous.
 */
public class RestRequest {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public final Service service;
    public final String path;
    /** Root to send the request to instead of the service's REST root (the book store ...). */
    public final String baseUrl;
    private final Map<String, String> queryParameters = new LinkedHashMap<>();
    /** JSON text sent with post and put; null sends an empty object. */
    public String body;
    /** JSON text sent instead of body when set. */
    public String jsonBody;
    public String contentType = "application/json; charset=utf-8";
    /** Token to send instead of the service's own one. */
    public String accessToken;
    /** Send no token at all. */
    public boolean anonymous;
    /** Send the token; false for content that needs none. */
    public boolean requiresAuth = true;
    /** Made by the app, not by the user; told to the server so it is not counted as activity. */
    public boolean isBackground;
    /** Order of a paged list: oldest first when true; null leaves the server's order. */
    public Boolean ascending;

    public RestRequest(Service service, String path) {
        this(null, service, path);
    }

    /** A request to another root than the service's REST root; an empty root means the service's. */
    public RestRequest(String baseUrl, Service service, String path) {
        this.baseUrl = baseUrl;
        this.service = service;
        this.path = path;
    }

    /** Adds a query parameter; a null value is left out. */
    /** As addQueryParameter. */
    public RestRequest addParam(String name, String value) {
        return addQueryParameter(name, value);
    }

    public RestRequest addQueryParameter(String name, String value) {
        if (value != null) {
            queryParameters.put(name, value);
        }
        return this;
    }

    public void setBody(JsonElement json) {
        body = json == null ? null : json.toString();
    }

    public void setJsonBody(JsonElement json) {
        setBody(json);
    }

    /** Base URL of the REST API for the service. */
    public String getBaseUrl() {
        if (!TextUtils.isEmpty(baseUrl)) {
            return baseUrl;
        }
        return service != null ? service.getBaseUrl() : ServiceUrls.getDefaultBaseUrl();
    }

    public String buildUrl() {
        String base = getBaseUrl();
        if (base == null) {
            throw new IllegalStateException("No REST base url for " + path);
        }
        String url = base.endsWith("/") || path.startsWith("/") ? base + path : base + "/" + path;
        if (ascending != null) {
            queryParameters.put("ascending", String.valueOf(ascending));
        }
        if (queryParameters.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> parameter : queryParameters.entrySet()) {
            builder.appendQueryParameter(parameter.getKey(), parameter.getValue());
        }
        return builder.build().toString();
    }

    public Single<JsonElement> get() {
        return call("GET");
    }

    public Single<JsonElement> post() {
        return call("POST");
    }

    public Single<JsonElement> put() {
        return call("PUT");
    }

    public Single<JsonElement> delete() {
        return call("DELETE");
    }

    private Single<JsonElement> call(String method) {
        return Single.fromCallable(() -> executeBlocking(method)).subscribeOn(Schedulers.io());
    }

    /** Runs the request on the calling thread. */
    public JsonElement executeBlocking(String method) throws IOException {
        Request.Builder builder = new Request.Builder().url(buildUrl()).header("Accept", "application/json");
        if ("GET".equals(method)) {
            builder.get();
        } else {
            MediaType type = MediaType.parse(contentType);
            RequestBody requestBody = RequestBody.create(jsonBody != null ? jsonBody : body == null ? "{}" : body, type != null ? type : JSON);
            builder.method(method, requestBody);
        }
        if (!anonymous && requiresAuth) {
            String token = accessToken != null ? accessToken : AuthService.getToken(service);
            if (!TextUtils.isEmpty(token)) {
                builder.header("Authorization", "Bearer " + token);
            }
        }
        if (isBackground) {
            builder.header("X-Background-Request", "1");
        }
        try (Response response = NetworkClient.get().newCall(builder.build()).execute()) {
            ResponseBody responseBody = response.body();
            String text = responseBody != null ? responseBody.string() : "";
            if (!response.isSuccessful()) {
                // A refused token is dropped, so the next request asks for a new one.
                if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED && accessToken == null) {
                    AuthService.invalidate(service);
                }
                throw errorOf(response.code(), response.message(), text);
            }
            if (TextUtils.isEmpty(text.trim())) {
                return JsonNull.INSTANCE;
            }
            try {
                return JsonParser.parseString(text);
            } catch (JsonParseException e) {
                throw new InvalidResponseException("Answer of " + path + " is not JSON", e);
            }
        }
    }

    private static ResponseException errorOf(int code, String httpMessage, String text) {
        String message = httpMessage;
        try {
            JsonElement json = JsonParser.parseString(text);
            if (json.isJsonObject()) {
                JsonObject object = json.getAsJsonObject();
                for (String key : new String[]{"message", "Message", "error", "Error"}) {
                    if (object.has(key) && object.get(key).isJsonPrimitive()) {
                        message = object.get(key).getAsString();
                        break;
                    }
                }
            }
        } catch (RuntimeException ignored) {
            // not JSON: keep the HTTP message
        }
        if (code == IssueBuyingRequiredException.STATUS_CODE) {
            return new IssueBuyingRequiredException(message);
        }
        return new JsonException(code, message);
    }
}
