/*
 * Holds an analytics profile (type, id, tracker ID, version and a map from event name to pattern)
 * and parses it from JSON whose keys may be lower- or upper-camel-cased. The parser fills every
 * field in one pass and leaves config null when no events array is found.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;

import app.json.JsonResponse;

import java.util.HashMap;

public final class AnalyticProfile {

    @Expose
    public int type;
    @Expose
    public String id;
    @Expose
    public String trackerID;
    @Expose
    public long version;
    @Expose
    public EventConfig config;

    public static final class EventConfig {
        @Expose
        public HashMap<String, String> events = new HashMap<>();
    }

    public static final class Parser {
        public static AnalyticProfile parse(JsonElement data) {

            AnalyticProfile result = new AnalyticProfile();

            JsonObject object = data.getAsJsonObject();
            // -1 is the fallback when none of the three type keys yields a value.
            result.type = JsonResponse.getInt(object, -1, "type", "Type", "trackerType");
            result.id = JsonResponse.firstString(object, null, "id", "Id");
            result.trackerID = JsonResponse.firstString(object, null, "trackerId", "TrackerId");
            // the first key whose value is not -1 wins, otherwise 0
            long version = 0L;
            for (String key : new String[]{"version", "Version"}) {
                JsonElement value = JsonResponse.getElement(object, key);
                // A stored version of -1 counts as absent, so the next key is tried; e.g. version
                // -1 with Version 7 gives 7.
                long parsed = value != null ? value.getAsLong() : -1L;
                if (parsed != -1L) {
                    version = parsed;
                    break;
                }
            }
            result.version = version;

            // The data parameter is reused to hold the config element, looked up as "Config" and
            // then "config".
            data = JsonResponse.getElement(object, "Config", "config");
            if (data != null) {
                JsonObject config = data.getAsJsonObject();
                // The lowercase events array wins over Events; each entry must carry name and
                // pattern strings or the parse throws, and a repeated name keeps the last pattern.
                if (config.has("events") && config.get("events").isJsonArray()) {
                    JsonArray events = config.getAsJsonArray("events");
                    result.config = new EventConfig();
                    for (JsonElement item : events) {
                        object = item.getAsJsonObject();
                        result.config.events.put(object.get("name").getAsString(), object.get("pattern").getAsString());
                    }
                } else if (config.has("Events") && config.get("Events").isJsonArray()) {
                    JsonArray events = config.getAsJsonArray("Events");
                    result.config = new EventConfig();
                    for (JsonElement item : events) {
                        object = item.getAsJsonObject();
                        result.config.events.put(object.get("Name").getAsString(), object.get("Pattern").getAsString());
                    }
                }
            }
            return result;
        }
    }
}
