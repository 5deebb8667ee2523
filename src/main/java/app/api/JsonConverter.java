/*
 * Four shared converters, chosen by kind: a JSON array to a list of analytic profiles, an object
 * to its "url" string, a response to a RemoteConfig.ConfigModel, and any input to a new empty
 * list.
 */
package app.api;

import io.reactivex.functions.Function;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import com.evsanor.pressreader.android.core.analytics.customprofiles.AnalyticProfile;


import java.util.ArrayList;

public final class JsonConverter implements Function {
    public static final JsonConverter LIST_CONVERTER = new JsonConverter(0);
    public static final JsonConverter URL_EXTRACTOR = new JsonConverter(1);
    public static final JsonConverter CONFIG_CONVERTER = new JsonConverter(2);
    public static final JsonConverter EMPTY_LIST_ON_ERROR = new JsonConverter(3);
    public final int kind;

    public JsonConverter(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                JsonElement result = (JsonElement) obj;
                ArrayList list = new ArrayList();
                // A non-array result gives an empty list rather than an error.
                if (result.isJsonArray()) {
                    for (JsonElement each : result.getAsJsonArray()) {
                        list.add(AnalyticProfile.Parser.parse(each));
                    }
                }
                return list;
            case 1:
                return ((JsonElement) obj).getAsJsonObject().get("url").getAsString();
            case 2:
                JsonElement jsonResponse = (JsonElement) obj;
                // A JSON null response gives a default ConfigModel. Otherwise Gson fills one from
                // the JSON, using a new Gson instance per call.
                if (jsonResponse.isJsonNull()) {
                    return new RemoteConfig.ConfigModel();
                }
                return (RemoteConfig.ConfigModel) new Gson().fromJson(jsonResponse, RemoteConfig.ConfigModel.class);
            default:
                // Kind 3 and any other kind ignore the input and return a new empty list each
                // time.
                return new ArrayList(0);
        }
    }
}
