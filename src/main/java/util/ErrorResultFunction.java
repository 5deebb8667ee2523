/*
 * Maps a failure to a reply: apply logs the throwable and returns a new JsonObject that holds only
 * ok set to false.
 */
package util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.logging.ErrorLogger;
import io.reactivex.functions.Function;

/** Turns a failed request into its answer: logged, and {"ok": false}. */
public final class ErrorResultFunction implements Function<Throwable, JsonElement> {

    /**
     * Has no state, so this single instance serves every caller.
     */
    public static final ErrorResultFunction instance = new ErrorResultFunction();

    @Override
    public JsonElement apply(Throwable error) {
        ErrorLogger.log(error);
        JsonObject answer = new JsonObject();
        answer.addProperty("ok", false);
        return answer;
    }
}
