package app.api;

import app.json.JsonResponse;

import com.google.gson.JsonElement;

/**
 * Maps the "token" field of a {@link JsonElement} to a String.
 */
public final class TokenExtractor implements io.reactivex.functions.Function {

    public static final TokenExtractor INSTANCE = new TokenExtractor();

    /**
     * Throws ClassCastException if the input is not a JsonElement.
     */
    @Override
    public final Object apply(Object o) {

        JsonElement jsonElement = (JsonElement) o;
        // Reading this field makes sure HomefeedApi is initialized before the token is read.
        Object LOCK = HomefeedApi.LOCK;

        return JsonResponse.getString(jsonElement, "token", "");
    }

}
